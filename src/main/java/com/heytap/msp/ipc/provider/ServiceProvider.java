package com.heytap.msp.ipc.provider;

/**
 * A provider of an IPC service, one of the candidates that a {@link com.heytap.msp.ipc.selector.Selector} chooses among.
 */
public interface ServiceProvider {
}
