package com.elravo.api.delegate;

/**
 * A request that the host builds for its own IHttpConnectDelegate; the SDK only passes it on.
 */
public interface IRequest {
}
