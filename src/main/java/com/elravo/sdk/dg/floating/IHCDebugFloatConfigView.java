/*
 * Contract between the HC debug page and each of its panels. applyCacheConfigData reports through
 * the listener, not a return value, whether restoring the saved options succeeded.
 */
package com.elravo.sdk.dg.floating;

import android.view.View;

import org.json.JSONObject;

/**
 * A panel of the HC debug page: its host adds the view, switches it on or off, hands it the
 * server's structure and mapping data, and has it save or restore its options.
 */
public interface IHCDebugFloatConfigView {

    View getView();

    void onCheckedChanged(boolean isChecked);

    void onGetDebugConfigData(JSONObject oneStruData, JSONObject mappingData);

    void saveDebugConfigData();

    void applyCacheConfigData(OnApplyCacheConfigDataListener listener);

    interface OnApplyCacheConfigDataListener {
        void onCompleted(boolean success);
    }
}
