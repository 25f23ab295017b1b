/*
 * Backs a floating debug panel that lists and edits a few mediation request parameters as
 * key/value rows. onCreate loads the original request body stored in SdkDebugEnvoyImp, restores a
 * saved edit map or seeds one from the body, and binds it to a list through SspChangeAdapter. The
 * add button, row clicks and reset all change mlistRequestItems, rebuild the rows with
 * putKeyValuePairs, and write the map's string form back under the change key before apply. The
 * map alone sets the row order, so list positions map straight to its keys.
 */
package com.elravo.sdk.dg.floating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elravo.sdk.dg.SdkDebugEnvoyImp;
import com.elravo.sdk.dg.adapter.base.SspChangeAdapter;
import com.elravo.sdk.dg.floating.core.FloatController;
import com.elravo.sdk.dg.util.KeyboardUtil;
import com.elravo.sdk.util.AppInfoUtil;
import com.elravo.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MediationBusinessV2 extends MediationBusiness {

    /**
     * Edited parameters in insertion order, where row i is the i-th entry. Putting an existing key
     * replaces its value and keeps its row.
     */
    public LinkedHashMap<String,String> mlistRequestItems=new LinkedHashMap<>();
    /**
     * Parsed copy of the stored original body that dialog edits are also put into; it stays null
     * when nothing parses.
     */
    public JSONObject mMediationRequestBodyJsonObject;
    private ListView listView;
    private SspChangeAdapter adapter;
    /**
     * Caps getListItems at four copied keys. It is not zeroed inside getListItems, so
     * resetMediation zeroes it before a second call; otherwise no key would be copied.
     */
    private int copiedCount=0;

    /**
     * Adds into the existing mlistRequestItems instead of a new map and returns that same map.
     * Only the four named keys are copied, in the JSON object's key order, and an app_key value is
     * also saved as the debug app key.
     */
    private LinkedHashMap<String,String > getListItems(JSONObject jsonObject){
        try {
            Iterator<String> jsonKeys = jsonObject.keys();
            while (jsonKeys.hasNext()) {
                String key = jsonKeys.next();
                if (key.equals("app_key") || key.equals("sdk_vn") || key.equals("pkg_vn") || key.equals("pkg_name")) {
                    if(copiedCount<4) {
                        String value = jsonObject.getString(key);
                        mlistRequestItems.put(key, value);
                        copiedCount++;
                        if(key.equals("app_key")){
                            SdkDebugEnvoyImp.getInstance().set("key_debug_mediation_request_appkey", value);
                        }
                    }
                }else{
                    continue;
                }
            }
        } catch (JSONException e) {
            // A failed read ends the scan; keys copied before it stay in the map.
            e.printStackTrace();
        }
        // If nothing was copied, the rows fall back to the saved debug app key, a fixed sdk_vn,
        // the app's version name and its package name.
        if(mlistRequestItems.isEmpty()) {
            mlistRequestItems.put("app_key",  SdkDebugEnvoyImp.getInstance().get("key_debug_mediation_request_appkey"));
            mlistRequestItems.put("sdk_vn", "14.1.4005");
            mlistRequestItems.put("pkg_vn", AppInfoUtil.getVersionName(mContext));
            mlistRequestItems.put("pkg_name", mContext.getPackageName());
        }
        return  mlistRequestItems;
    }

    /**
     * Null when nothing is stored or the stored text does not parse as JSON.
     */
    private JSONObject getMediationRequestBodyJsonObject(){
        String mOriginalMediation=SdkDebugEnvoyImp.getInstance().get("key_debug_mediation_request_body_original");
        if(!TextUtils.isEmpty(mOriginalMediation) && mOriginalMediation!=null){
            try {
                return new JSONObject(mOriginalMediation);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * One row per map entry in the map's order, with key and value trimmed; the map itself keeps
     * the untrimmed text.
     */
    private List<Pair<String, String>> putKeyValuePairs() {
        List<Pair<String, String>> keyValuePairs = new ArrayList<>();
        for (Map.Entry<String,String> entry : mlistRequestItems.entrySet()) {
            String key= entry.getKey();
            key = key.trim();
            String value= entry.getValue();
            value = value.trim();
            Pair<String,String> pair=new Pair<String, String>(key,value);
            keyValuePairs.add(pair);
        }
        return keyValuePairs;
    }

    /**
     * If the stored original is missing or unparseable, the previous
     * mMediationRequestBodyJsonObject, with any dialog edits put into it, is kept and used.
     */
    private void resetMediation() {
        String mOriginalMediation=SdkDebugEnvoyImp.getInstance().get("key_debug_mediation_request_body_original");
        if(!TextUtils.isEmpty(mOriginalMediation) && mOriginalMediation!=null){
            try {
                mMediationRequestBodyJsonObject=new JSONObject(mOriginalMediation);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Clearing comes first because getListItems adds into the existing map and falls back only
        // when it is empty. With no body at all the list ends up empty.
        mlistRequestItems.clear();
        if(mMediationRequestBodyJsonObject!=null) {
            copiedCount = 0;
            mlistRequestItems = getListItems(mMediationRequestBodyJsonObject);
        }
        List<Pair<String, String>> keyValuePairs=putKeyValuePairs();
        adapter.update(keyValuePairs);

        // Saves the reset map as the current edit and copies the original body over the working
        // body key, so the stored body goes back to the original.
        SdkDebugEnvoyImp.getInstance().set("key_debug_request_body_change",mlistRequestItems.toString().trim());
        String mediationRequestOriginal=SdkDebugEnvoyImp.getInstance().get("key_debug_mediation_request_body_original");
        SdkDebugEnvoyImp.getInstance().set("key_debug_mediation_request_body",mediationRequestOriginal);
        SdkDebugEnvoyImp.getInstance().apply();
    }

    /**
     * 显示修改弹窗
     *
     * @param context
     */
    private void showChangeMediationDialog(final String title, final Context context, String key, String value) {
        // key and value are both non-null when editing a row and both null when adding, which
        // leaves the fields blank.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View dialogView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutByName("noah_dialog_input"), null);
        final EditText mEtKey = dialogView.findViewById(ResourceUtil.getId(context, "noah_etKey"));
        final EditText mEtValue = dialogView.findViewById(ResourceUtil.getId(context, "noah_etValue"));
        if(key!=null&&value!=null) {
            mEtKey.setText(key);
            mEtValue.setText(value);
        }
        builder.setView(dialogView)
                .setTitle(title)
                .setNegativeButton("取消", null)//设置取消按钮
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {//设置确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String key = mEtKey.getText().toString();
                        String value = mEtValue.getText().toString();
                        // The key is used as typed: changing the key text of an existing row adds
                        // a new row and keeps the old one, while an unchanged key replaces the
                        // value in place.
                        mlistRequestItems.put(key,value);
                        List<Pair<String, String>> keyValuePairs=putKeyValuePairs();
                        adapter.update(keyValuePairs);
                        try {
                            // The text is trimmed only here, so the JSON body and the map can
                            // differ by surrounding spaces. Without a body only the map changes.
                            if (mMediationRequestBodyJsonObject != null) {
                                mMediationRequestBodyJsonObject.put(key.trim(),value.trim());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                        SdkDebugEnvoyImp.getInstance().set("key_debug_request_body_change",mlistRequestItems.toString().trim());
                        SdkDebugEnvoyImp.getInstance().apply();

                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onCreate(ViewGroup container, final FloatController controller) {
        Context context = container.getContext();
        listView=container.findViewById(ResourceUtil.getId(context, "noah_list_mediation_request"));
        mMediationRequestBodyJsonObject=getMediationRequestBodyJsonObject();
        if (mMediationRequestBodyJsonObject != null) {
            // A saved edit map wins over the body, so earlier edits show again; only an empty
            // saved map leads to seeding from the body.
            mlistRequestItems = SdkDebugEnvoyImp.getInstance().getChangeMap("key_debug_request_body_change");
            if (mlistRequestItems.isEmpty()) {
                mlistRequestItems = getListItems(mMediationRequestBodyJsonObject);
            }
            List<Pair<String, String>> keyValuePairs=putKeyValuePairs();
            adapter = new SspChangeAdapter(context, keyValuePairs);
            listView.setAdapter(adapter);

            // Written at once so the change key holds the seeded rows before any edit.
            SdkDebugEnvoyImp.getInstance().set("key_debug_request_body_change", mlistRequestItems.toString().trim());
            SdkDebugEnvoyImp.getInstance().apply();
        } else {
            // Without a body the list starts empty, and reset and add still update it.
            adapter = new SspChangeAdapter(context, putKeyValuePairs());
            listView.setAdapter(adapter);
        }

        LinearLayout mBackButton = container.findViewById(ResourceUtil.getId(context, "noah_back_mediation"));
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden only when the container's context is an Activity with a
                // focused view, since the window token comes from that view.
                controller.dismissFloatView();
                if(context instanceof Activity) {
                    View view=((Activity) context).getCurrentFocus();
                    if(view!=null){
                        KeyboardUtil.hideKeyboard(v.getContext(),view.getWindowToken());
                    }
                }
            }
        });

        TextView mResetButton = container.findViewById(ResourceUtil.getId(context, "noah_reset_mediation"));
        mResetButton.setText("重置");
        mResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetMediation();
            }
        });

        TextView mAddButton = container.findViewById(ResourceUtil.getId(context, "noah_add_mediation"));
        mAddButton.setText("添加");
        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key=null;
                String value=null;
                showChangeMediationDialog("新增请求参数",context,key,value);
            }

        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position matches the key list because putKeyValuePairs emits one row per map
                // entry in the same order.
                ArrayList<String> keysList = new ArrayList<>(mlistRequestItems.keySet());
                String key = keysList.get(position);
                String value = mlistRequestItems.get(key);
                showChangeMediationDialog("修改请求参数", context, key, value);
            }
        });
    }
}
