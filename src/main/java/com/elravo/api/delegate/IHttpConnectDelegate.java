/*
 * Returns the response directly as the call's result, not through a callback.
 */
package com.elravo.api.delegate;

/**
 * The host's http client, used for plugin downloads when the host hands one in.
 */
public interface IHttpConnectDelegate {
    IResponse sendRequestSync(IRequest request);
}
