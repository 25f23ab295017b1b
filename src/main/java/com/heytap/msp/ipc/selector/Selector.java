/*
 * Picks one ServiceProvider from a candidate list for the calling context.
 */
package com.heytap.msp.ipc.selector;

import android.content.Context;

import com.heytap.msp.ipc.provider.ServiceProvider;

import java.util.List;

public interface Selector {
      ServiceProvider select(Context context, List<ServiceProvider> serviceProviders);
}
