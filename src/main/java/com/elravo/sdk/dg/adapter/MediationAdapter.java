/*
 * Binds debug list rows for slot, global-config and mediation-request beans, each shown as a
 * collapsible title with a JSON editor beneath it. The editor sits in a ViewStub and is inflated
 * on the first title click. After that, the holder's non-null editor marks it as expanded, so
 * rebinding a recycled holder shows the new item's JSON directly. Edits flow through a text
 * watcher into the holder's current bean. For the global row, a modify action opens a dialog of
 * key/value fields seeded from a locally stored mock config; OK merges them into the bean's JSON,
 * shows it in the editor and writes it back to that store.
 */
package com.elravo.sdk.dg.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.dg.SdkDebugEnvoyImp;
import com.elravo.sdk.dg.adapter.base.SupperBaseAdapter;
import com.elravo.sdk.dg.adapter.base.SupperListHolder;
import com.elravo.sdk.dg.bean.GlobalBean;
import com.elravo.sdk.dg.bean.MediationBean;
import com.elravo.sdk.dg.bean.MediationRequestBean;
import com.elravo.sdk.dg.bean.SlotBean;
import com.elravo.sdk.dg.util.KeyboardUtil;
import com.elravo.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MediationAdapter extends SupperBaseAdapter<MediationAdapter.MediationViewHolder> {

    private static final String TAG = "MediationAdapter";

    /**
     * Y of the last ACTION_DOWN on any row's editor; this one field is shared by every row's touch
     * listener and compared against on each move.
     */
    protected float mDownY;

    /** 判断是否向下滑动 */
    private boolean canVerticalDownScroll(EditText editText) {
        // 滑动距离
        int offset = editText.getScrollY();
        // The scrollable range is the text layout height minus the view's inner height; e.g.
        // layout 500, view 200 and paddings 10 and 10 give 280, so scrollY 100 can still scroll
        // and scrollY 280 cannot. A range of zero or less means the text fits, so the result is
        // false.
        int height = editText.getLayout().getHeight() - editText.getHeight() - editText.getPaddingBottom() - editText.getPaddingTop();
        if (height == 0) {
            return false;
        }
        return height > offset;
    }

    /** 判断是否向上滑动 */
    private boolean canVerticalUpScroll(EditText editText) {
        int offset = editText.getScrollY();
        return offset > 0;
    }

    @Override
    public int getContentViewId(Context context, Object item) {
        return ResourceUtil.getLayout(context, "noah_adapter_mediation");
    }

    /**
     * replace findViewById
     *
     * @param view getContentViewId return view
     * @return custom view holder
     */
    @Override
    public SupperListHolder getViewHolder(View view) {
        // The editor is not looked up here because it lives inside the ViewStub and does not exist
        // until initEtMediation inflates it.
        MediationViewHolder mediationViewHolder = new MediationViewHolder(view);
        mediationViewHolder.mVSLayout = view.findViewById(ResourceUtil.getId(view.getContext(), "noah_vsLayout"));

        mediationViewHolder.mTvMediationTitle = view.findViewById(ResourceUtil.getId(view.getContext(), "noah_tvMediationTitle"));
        mediationViewHolder.mTvMediationModify = view.findViewById(ResourceUtil.getId(view.getContext(), "noah_tvMediationModify"));
        return mediationViewHolder;
    }

    /**
     * bind data to view
     *
     * @param position  adapter list position
     * @param dataItem  data
     * @param viewHolder custom view holder
     */
    @Override
    public void onBindViewHolder(final int position, Object dataItem, MediationViewHolder viewHolder) {
        // The holder's current item, which its editor's watcher writes into.
        if (dataItem instanceof MediationBean) {
            viewHolder.mBean = (MediationBean) dataItem;
        }
        // Dispatch is by concrete type; an item of any other type leaves the row's views as an
        // earlier binding set them.
        if (dataItem instanceof SlotBean) {
            handleSlotItem((SlotBean) dataItem, viewHolder);
        } else if (dataItem instanceof GlobalBean) {
            handleGlobalItem((GlobalBean) dataItem, viewHolder);
        } else if (dataItem instanceof MediationRequestBean) {
            handleMediationRequest((MediationRequestBean) dataItem, viewHolder);
        }
    }

    private EditText initEtMediation(MediationViewHolder itemHolder) {
        // A ViewStub can be inflated only once, so the holder's editor reference doubles as the
        // flag that prevents a second inflate.
        if (itemHolder.mEtMediation == null) {
            ViewGroup viewGroup = (ViewGroup) itemHolder.mVSLayout.inflate();
            itemHolder.mEtMediation = viewGroup.findViewById(ResourceUtil.getId(itemHolder.getContext(), "noah_etMediation"));

        }
        return itemHolder.mEtMediation;
    }

    /**
     * Runs only from a title click while the holder has no editor, and creates that editor, so
     * each holder's editor receives one touch listener and one watcher.
     */
    private void initView(final MediationViewHolder viewHolder, final MediationBean bean) {
        final EditText editText = initEtMediation(viewHolder);

        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (view.getId() != ResourceUtil.getId(view.getContext(), "noah_etMediation")) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mDownY = event.getY();
                    // 禁止 ListView 滑动
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // 当内容可向上滑动，或可向下滑动，则需要滚动 EditText
                    if (event.getY() - mDownY == 0) {
                        // No vertical movement since the down event leaves the intercept state
                        // unchanged.
                        return false;
                    }
                    // A downward finger move scrolls the text toward its top. Once the editor is
                    // already at the top, interception is allowed again so the list takes over; an
                    // upward move does the same at the bottom.
                    if (event.getY() - mDownY > 0) {
                        // 手指指在向下
                        if (!canVerticalUpScroll(viewHolder.mEtMediation)) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }

                    } else {
                        // 手指指向上
                        if (!canVerticalDownScroll(viewHolder.mEtMediation)) {

                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }

                    }

                } else {
                    // Up, cancel and any other action restore the list's normal interception.
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }

                // Returning false lets the EditText still handle the event itself for cursor,
                // selection and scrolling.
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // The holder's current item, which changes when the row is bound to another one.
                viewHolder.mBean.updateData(text);

            }
        });
        try {
            // Set after the watcher is attached, so this initial text also fires afterTextChanged
            // and passes the indented JSON to the holder's bean.
            editText.setText(bean.getData().toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * With no editor yet, the row starts collapsed and the title click builds it. With an editor
     * from an earlier binding, the row is shown expanded with this slot's JSON.
     */
    private void handleSlotItem(SlotBean bean, MediationViewHolder viewHolder) {
        final JSONObject jsonObject = bean.getData();

        if (viewHolder.mEtMediation == null) {
            viewHolder.mTvMediationTitle.setText("[+] " + jsonObject.optString("slot_key"));
            // Fires before the click: clears the editor's focus and hides the keyboard, then
            // returns false so the click listener still runs.
            viewHolder.mTvMediationTitle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (viewHolder.mEtMediation != null) {
                        viewHolder.mEtMediation.clearFocus();
                        KeyboardUtil.hideKeyboard(v.getContext(), viewHolder.mEtMediation.getWindowToken());

                    }
                    return false;
                }
            });

            viewHolder.mTvMediationTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Once the editor exists, a click only toggles its visibility and the [+]/[-]
                    // prefix; the first click falls through to build it.
                    if (viewHolder.mEtMediation != null) {
                        if (viewHolder.mEtMediation.getVisibility() == View.VISIBLE) {
                            viewHolder.mEtMediation.setVisibility(View.GONE);
                            viewHolder.mTvMediationTitle.setText("[+] " + jsonObject.optString("slot_key"));

                        } else {
                            viewHolder.mTvMediationTitle.setText("[-] " + jsonObject.optString("slot_key"));
                            viewHolder.mEtMediation.setVisibility(View.VISIBLE);

                        }
                        return;
                    }

                    viewHolder.mTvMediationTitle.setText("[-] " + jsonObject.optString("slot_key"));
                    initView(viewHolder, bean);

                }
            });
        } else {
            viewHolder.mTvMediationTitle.setText("[-] " + jsonObject.optString("slot_key"));

            try {
                // setText fires the watcher, which writes this text into the bean stored in the
                // holder during this bind.
                viewHolder.mEtMediation.setText(jsonObject.toString(4));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // For slot rows the modify action only logs.
            viewHolder.mTvMediationModify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RunLog.d("onBindViewHolder SlotBean", "modify");
                }
            });

        }

    }

    /**
     * The modify action is wired only on the first expand, after the editor exists; it edits the
     * bean's JSON through showGlobalParam and targets this holder's editor.
     */
    private void handleGlobalItem(final GlobalBean bean, final MediationViewHolder viewHolder) {
        if (viewHolder.mEtMediation == null) {
            viewHolder.mTvMediationTitle.setText("[+] Global Config");

            viewHolder.mTvMediationTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder.mEtMediation != null) {
                        if (viewHolder.mEtMediation.getVisibility() == View.VISIBLE) {
                            viewHolder.mEtMediation.setVisibility(View.GONE);
                            viewHolder.mTvMediationTitle.setText("[+] Global Config");

                        } else {
                            viewHolder.mTvMediationTitle.setText("[-] Global Config");
                            viewHolder.mEtMediation.setVisibility(View.VISIBLE);

                        }
                        return;
                    }

                    viewHolder.mTvMediationTitle.setText("[-] Global Config");
                    initView(viewHolder, bean);
                    viewHolder.mTvMediationModify.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            RunLog.d(TAG, "modify");
                            showGlobalParam(view.getContext(), bean.getData(), viewHolder.mEtMediation);

                        }
                    });
                }
            });

        } else {

            viewHolder.mTvMediationTitle.setText("[-] Global Config");
            try {
                viewHolder.mEtMediation.setText(bean.getData().toString(4));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleMediationRequest(MediationRequestBean bean, final MediationViewHolder viewHolder) {
        // Same collapse and expand flow as the slot row, with a fixed title and no modify action.
        if (viewHolder.mEtMediation == null) {
            viewHolder.mTvMediationTitle.setText("[+] Mediation Request Body");

            viewHolder.mTvMediationTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder.mEtMediation != null) {
                        if (viewHolder.mEtMediation.getVisibility() == View.VISIBLE) {
                            viewHolder.mEtMediation.setVisibility(View.GONE);
                            viewHolder.mTvMediationTitle.setText("[+] Mediation Request Body");
                        } else {
                            viewHolder.mTvMediationTitle.setText("[-] Mediation Request Body");
                            viewHolder.mEtMediation.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                    viewHolder.mTvMediationTitle.setText("[-] Mediation Request Body");
                    initView(viewHolder, bean);
                }
            });
        } else {
            viewHolder.mTvMediationTitle.setText("[-] Mediation Request Body");
            // A holder first opened as the global row keeps its modify action, which would write
            // the global config into this row.
            viewHolder.mTvMediationModify.setOnClickListener(null);

            try {
                viewHolder.mEtMediation.setText(bean.getData().toString(4));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static class MediationViewHolder extends SupperListHolder {
        /**
         * Stub holding the editor layout; it stays in place until the first expand inflates it.
         */
        protected ViewStub mVSLayout = null;

        protected TextView mTvMediationTitle = null, mTvMediationModify = null;
        /**
         * Null until the stub is inflated; each handler reads null as collapsed and unbuilt, and
         * non-null as a reused, already expanded holder.
         */
        protected EditText mEtMediation = null;
        protected MediationBean mBean = null;

        public MediationViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Reads the mock global config saved under key_global_local_mock. A missing or empty value
     * gives null and so an empty list, and malformed JSON is logged and treated the same way.
     */
    private List<HashMap> getGlobalListItems() {
        // 将 JSON 字符串转换为 JSONObject 对象
        String jsonString = SdkDebugEnvoyImp.getInstance().get("key_global_local_mock", "");
        JSONObject jsonObject = null;
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                jsonObject = new JSONObject(jsonString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 将 JSON 数据转换为 List<HashMap> 对象
        return getListItems(jsonObject);
    }

    /**
     * Splits a JSON object into one single-entry map per top-level key, with values read as
     * strings; e.g. {"a":"1","b":"2"} gives [{a=1}, {b=2}]. A null object gives an empty list, and
     * a JSONException ends the loop while keeping the entries already added.
     */
    private static List<HashMap> getListItems(JSONObject jsonObject) {
        List<HashMap> items = new ArrayList<>();
        if (jsonObject == null) {
            return items;
        }
        // 从 JSONObject 对象中获取参数
        try {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.getString(key);
                Log.i(TAG, "getListItems " + key + ": " + value);

                // 将参数添加到 items 中
                HashMap item = new HashMap();
                item.put(key, value);
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return items;
    }

    /**
     * Merges every adapter entry into jsonObject with a trimmed key and value, so {" a ":" x "} is
     * stored as "a":"x" and a later entry with the same trimmed key replaces an earlier one. Each
     * element must be a HashMap of strings; a null value throws NullPointerException, which the
     * JSONException handlers do not catch.
     */
    private static void saveGlobal(JSONObject jsonObject, EditText etMediation, ParamAdapter paramAdapter) {
        try {
            List<Object> list = paramAdapter.getAdapterData();
            for (int i = 0; i < list.size(); i++) {
                HashMap<String, String> item = (HashMap<String, String>) list.get(i);

                // 遍历 HashMap 中的每个键值对，并提取出来
                Set<String> keys = item.keySet();
                for (String key : keys) {
                    try {
                        jsonObject.put(key.trim(), Objects.requireNonNull(item.get(key)).trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The merged object is shown in the row's editor, whose watcher passes it on to that
            // holder's bean. It is then saved to the store that getGlobalListItems reads for the
            // next dialog.
            etMediation.setText(jsonObject.toString(4));

            RunLog.d(TAG, "Save jsonObject = " + jsonObject.toString(4));

            SdkDebugEnvoyImp.getInstance().set("key_global_local_mock", jsonObject.toString());
            SdkDebugEnvoyImp.getInstance().apply();

        } catch (JSONException e) {
            // Only toString(4) can raise here, and its failure is rethrown unchecked.
            throw new RuntimeException(e);
        }

    }

    /**
     * The list is seeded from the stored mock rather than from jsonObject, and the listener below
     * puts every field edit into jsonObject at once.
     */
    private void showGlobalParam(Context context, final JSONObject jsonObject, final EditText etMediation) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(ResourceUtil.getLayoutByName("noah_activity_mediation"), null);
        ListView listView = view.findViewById(ResourceUtil.getIdByName("noah_listMediation"));
        View viewTitle = view.findViewById(ResourceUtil.getIdByName("noah_flTitleLayout"));
        // The reused layout's title bar is hidden inside the dialog.
        viewTitle.setVisibility(View.GONE);
        final ParamAdapter paramAdapter = new ParamAdapter();
        paramAdapter.setAdapterData(getGlobalListItems());
        listView.setAdapter(paramAdapter);
        paramAdapter.setTextEditListener(
                new ParamAdapter.TextEditListener() {
                    @Override
                    public void afterTextChanged(String key, String value) {

                        RunLog.d(TAG, "afterTextChanged key = " + key + " value=" + value);
                        try {
                            jsonObject.put(key.trim(), value.trim());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("参数列表");

        builder.setView(view);


        // OK also merges the adapter's current entries and persists them; notifyDataSetChanged
        // then rebinds the rows.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveGlobal(jsonObject, etMediation, paramAdapter);
                dialog.dismiss();
                notifyDataSetChanged();
            }
        });

        // Cancel persists nothing, but edits typed before it were already put into jsonObject by
        // the edit listener.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }

        });

        AlertDialog dialog = builder.create();
        dialog.show();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for the text fields in the
        // dialog's list; getWindow is non-null once the dialog has been created.
        Objects.requireNonNull(dialog.getWindow()).clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

    }
}
