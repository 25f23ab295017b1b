/*
 * Holds the outcome of an interception check as a numeric code and a message. A code of zero means
 * the request passes, and any other value marks it as intercepted.
 */
package com.heytap.msp.ipc.intercept;

public class InterceptResult {
    final int code;

    final String message;

    public static final InterceptResult DEFAULT = new InterceptResult();

    public InterceptResult() {
        this.code = 0;
        this.message = "";
    }

    @Override
    public String toString() {
        return "InterceptResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }

    public int getCode() {
        return code;
    }

    /**
     * Any nonzero code counts, including negative ones.
     */
    public boolean isIntercepted() {
        return code != 0;
    }

    public String getMessage() {
        return message;
    }
}
