package com.elravo.remote;

/**
 * The SDK's API as the shell sees it, made by com.elravo.sdk.remote.SdkApiService.get() in the
 * active loader. Plugins must not carry their own copy of this type.
 */
public interface INoahSdkApi {
}
