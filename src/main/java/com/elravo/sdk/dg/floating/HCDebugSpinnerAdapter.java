package com.elravo.sdk.dg.floating;

import com.elravo.sdk.dg.adapter.base.BaseSpinnerAdapter;

/**
 * Spinner adapter of the HC debug panels.
 */
public abstract class HCDebugSpinnerAdapter extends BaseSpinnerAdapter {
}
