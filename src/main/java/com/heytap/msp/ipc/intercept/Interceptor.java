package com.heytap.msp.ipc.intercept;

/**
 * A result with a non-zero code marks the request as intercepted.
 */
public interface Interceptor {

    /**
     * 拦截函数
     *
     * @param request 请求参数
     * @return 结果
     */
    InterceptResult intercept(IpcRequest request);

}
