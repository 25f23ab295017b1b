/*
 * Exposes the status code of a response and a stream of its body.
 */
package com.elravo.api.delegate;

import java.io.InputStream;

public interface IResponse {
    int getResponseCode();

    InputStream getInputStream();
}
