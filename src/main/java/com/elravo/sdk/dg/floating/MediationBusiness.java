/*
 * Builds the floating mediation debug page from values in SdkDebugEnvoyImp: one GlobalBean, one
 * MediationRequestBean and a SlotBean for each element of the stored slots array, all shown by a
 * MediationAdapter in the page's list. Missing or malformed stored text never stops the page from
 * opening, because a bad object becomes empty JSON and a bad slots array adds no slot rows. The
 * back view closes the page through the controller passed to onCreate.
 */
package com.elravo.sdk.dg.floating;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elravo.sdk.dg.SdkDebugEnvoyImp;
import com.elravo.sdk.dg.adapter.MediationAdapter;
import com.elravo.sdk.dg.bean.GlobalBean;
import com.elravo.sdk.dg.bean.MediationBean;
import com.elravo.sdk.dg.bean.MediationRequestBean;
import com.elravo.sdk.dg.bean.SlotBean;
import com.elravo.sdk.dg.floating.core.FloatBusiness;
import com.elravo.sdk.dg.floating.core.FloatController;
import com.elravo.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Floating mediation debug page (layout noah_activity_mediation): the global config (the stored
 * key_global_local_mock), the mediation request body and one row per slot config
 * (key_debug_mediation_slots, a JSON array), each expanding to its editable JSON.
 */
public class MediationBusiness extends FloatBusiness {

    @Override
    public void onCreate(ViewGroup container, final FloatController controller) {
        SdkDebugEnvoyImp envoy = SdkDebugEnvoyImp.getInstance();
        List<MediationBean> beans = new ArrayList<>();
        // No default is given, so a global config that was never stored shows as an empty object.
        beans.add(new GlobalBean(toJson(envoy.get("key_global_local_mock"))));
        // The body as last stored, else the original one the request was built with.
        beans.add(new MediationRequestBean(toJson(envoy.get("key_debug_mediation_request_body",
                envoy.get("key_debug_mediation_request_body_original")))));
        try {
            // Defaults to "[]", so no stored slots means no slot rows.
            JSONArray slots = new JSONArray(envoy.get("key_debug_mediation_slots", "[]"));
            for (int i = 0; i < slots.length(); i++) {
                // getJSONObject throws on a non-object element; the loop stops there and keeps the
                // slot rows already added.
                beans.add(new SlotBean(slots.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediationAdapter adapter = new MediationAdapter();
        adapter.setAdapterData(beans);
        ListView listView = container.findViewById(ResourceUtil.getId(mContext, "noah_listMediation"));
        listView.setAdapter(adapter);

        container.findViewById(ResourceUtil.getId(mContext, "noah_viewBack")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the controller handed to onCreate; the listener keeps it
                // through the final parameter.
                controller.dismissFloatView();
            }
        });
    }

    /**
     * An empty object when the text is missing or not JSON.
     */
    private static JSONObject toJson(String text) {
        // Example: null gives {}, and "abc" logs the parse error and also gives {}.
        try {
            if (text != null) {
                return new JSONObject(text);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }
}
