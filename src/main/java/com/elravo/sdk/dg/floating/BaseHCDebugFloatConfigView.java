/*
 * Abstract Android panel where a debug user chooses how ad requests are steered, using one of four
 * exclusive modes: a fixed scene/style/filter choice, looping over every filter of a scene, a
 * custom ad id, or action first. onGetDebugConfigData turns nested JSON of scenes, styles and
 * filter arrays into a scene list, a scene-to-styles map and a "scene_style"-to-filters map, then
 * fills the spinners on the UI thread. saveDebugConfigData reads the checked mode and spinners and
 * writes option, query params, scene type and a JSON config through HCDebugUtil.
 * applyCacheConfigData reads them back and reselects matching widgets. The enabled flag from
 * onCheckedChanged gates every write, and subclasses supply the api type that scopes stored
 * config.
 */
package com.elravo.sdk.dg.floating;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.elravo.baseutil.CollectionUtil;
import com.elravo.baseutil.StringUtil;
import com.elravo.common.ThreadManager;
import com.elravo.sdk.dg.adapter.base.BaseSpinnerAdapter;
import com.elravo.sdk.dg.bean.AdFilter;
import com.elravo.sdk.dg.util.HCDebugUtil;
import com.elravo.sdk.dg.util.ToastUtil;
import com.elravo.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseHCDebugFloatConfigView extends FrameLayout implements IHCDebugFloatConfigView {
    private static final String TAG = "BaseHCDebugFloatConfigView";

    /**
     * Key under which the mode's own JSON, stored as a string, sits inside the saved config
     * object; restore stops early when it is absent, as after an empty custom ad id.
     */
    private static final String KEY_CONFIG_DATA = "config_data";

    /**
     * Keys inside the nested mode config; each mode writes exactly the keys its restore branch in
     * applyCacheConfigData reads back.
     */
    private static final String KEY_AD_SCENE = "ad_scene";
    private static final String KEY_AD_STYLE = "ad_style";
    private static final String KEY_AD_ACTION = "ad_action";
    private static final String KEY_AD_FILTER = "ad_filter";
    private static final String KEY_CUSTOM_AD_ID = "custom_ad_id";

    /**
     * Enabled state from onCheckedChanged, not any radio button; saveDebugConfigData and every
     * applyHCDebug* wrapper write nothing while it is false.
     */
    private boolean isChecked;
    protected RadioButton mRbAdScene;
    protected Spinner mSpAdScene;
    private Spinner mSpAdCategory;
    private Spinner mSpAdFilter;

    protected RadioButton mRbAdLoop;
    protected Spinner mSpAdSceneLoop;

    protected RadioButton mRbCustomAdId;
    private EditText mEtCustomAdId;
    protected Spinner mSpCustomAdIdScene;

    protected RadioButton mRbAdActionFirst;
    protected Spinner mSpAdActionFirstScene;
    protected Spinner mSpAdActionFirstAction;

    /**
     * Sub-option radio checked most recently; resetOtherSubMenuState unchecks every other one,
     * which keeps the four modes mutually exclusive.
     */
    private RadioButton mCurrentCheckSubMenu;

    /**
     * Mapping object passed in with the config data; used to turn a filter's action into the
     * action value of the query.
     */
    private JSONObject mMappingData;

    /**
     * Scene names in the key order of the loaded JSON, shared by the four scene spinners.
     */
    protected List<String> mAdSceneList;
    /**
     * Scene to its style names, and "scene_style" key to the parsed filters of that pair; both are
     * built on the calling thread and replaced whole on each load.
     */
    private Map<String, List<String>> mAdCategoryMap;
    private Map<String, List<AdFilter>> mAdFilterMap;

    /**
     * Adapters of the ad-scene mode's cascading spinners: picking a scene refills categories,
     * picking a category refills filters.
     */
    private BaseSpinnerAdapter mSpAdSceneAdapter;
    private BaseSpinnerAdapter mSpAdCategoryAdapter;
    private BaseSpinnerAdapter mSpAdFilterAdapter;

    private BaseSpinnerAdapter mSpAdSceneLoopAdapter;

    private BaseSpinnerAdapter mSpCustomAdIdSceneAdapter;

    /**
     * Action-first adapters; the action list is fixed at tab and download, the scene list comes
     * from the loaded data.
     */
    private BaseSpinnerAdapter mSpAdActionFirstSceneAdapter;
    private BaseSpinnerAdapter mSpAdActionFirstActionAdapter;
    /**
     * The action-first scene that a restore selected. Its late selection callback keeps the
     * restored action instead of resetting it.
     */
    private int mRestoredActionFirstScenePos = -1;

    public BaseHCDebugFloatConfigView(Context context) {
        this(context, null);
    }

    public BaseHCDebugFloatConfigView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so views and adapters exist before any data or callback arrives.
     */
    public BaseHCDebugFloatConfigView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        this.isChecked = isChecked;
        // enable / disable
        enableChild(this, isChecked);
    }

    @Override
    public void onGetDebugConfigData(JSONObject oneStruData, JSONObject mappingData) {
        mMappingData = mappingData;
        if (oneStruData == null) {
            return;
        }
        Iterator<String> keys = oneStruData.keys();
        List<String> adSceneList = new ArrayList<>();
        Map<String, List<String>> categoryMap = new HashMap<>(8);
        Map<String, JSONArray> filterMap = new HashMap<>(8);
        while (keys.hasNext()) {
            String adScene = keys.next();
            // Empty keys are skipped; a scene whose value is not an object still enters the list
            // but gets no categories, since that JSONException is only printed.
            if (StringUtil.isNotEmpty(adScene)) {
                adSceneList.add(adScene);
                try {
                    JSONObject adSceneObject = oneStruData.getJSONObject(adScene);
                    parseAdStyleData(categoryMap, filterMap, adScene, adSceneObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        mAdSceneList = adSceneList;
        mAdCategoryMap = categoryMap;
        // Filter arrays are parsed after all scenes, keyed by the same "scene_style" strings built
        // in parseAdStyleData.
        Map<String, List<AdFilter>> adFilterMap = new HashMap<>(8);
        for (Map.Entry<String, JSONArray> jsonArrayEntry : filterMap.entrySet()) {
            parseAdFilterData(adFilterMap, jsonArrayEntry.getKey(), jsonArrayEntry.getValue());
        }
        mAdFilterMap = adFilterMap;
        // Only the adapter updates run on the UI thread; the category and filter maps were already
        // swapped in on the calling thread.
        ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
            @Override
            public void run() {
                mSpAdSceneAdapter.setAdapterData(mAdSceneList);
                mSpAdSceneLoopAdapter.setAdapterData(mAdSceneList);
                mSpAdActionFirstSceneAdapter.setAdapterData(mAdSceneList);
                mSpAdSceneAdapter.notifyDataSetChanged();
                mSpCustomAdIdSceneAdapter.setAdapterData(mAdSceneList);
                mSpAdSceneLoopAdapter.notifyDataSetChanged();
                mSpAdActionFirstSceneAdapter.notifyDataSetChanged();
                mSpCustomAdIdSceneAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void saveDebugConfigData() {
        JSONObject configData = new JSONObject();
        if (!isChecked) {
            return;
        }

        if (!mRbAdScene.isChecked() && !mRbAdLoop.isChecked() && !mRbCustomAdId.isChecked() && !mRbAdActionFirst.isChecked()) {
            applyHCDebugQueryParams(getContext(), null);
            applyHCDebugSelectOption(getContext(), "none");
            Log.d(TAG, "没有选择对应的子选项，配置不生效");
        } else {
            // Each mode fills selectOption and queryParams; dataValid turns false only for an
            // empty custom ad id.
            Map<String, String> queryParams = new HashMap<>(4);
            String selectOption = null;
            boolean dataValid = true;
            if (mRbAdScene.isChecked()) {
                selectOption = "ad_scene";
                // 构造config
                int adFilterPos = mSpAdFilter.getSelectedItemPosition();
                // Reads the filter spinner's current selection. It has no listener; its list is
                // filled by updateAdFilter when the scene or category changes. With no filters, or
                // before the data is loaded, no filter is selected and the params map stays empty.
                if (adFilterPos >= 0 && adFilterPos < mSpAdFilterAdapter.getCount()) {
                    // The query uses the filter's style and its action mapped through
                    // mMappingData, not the raw action.
                    AdFilter adFilter = (AdFilter) mSpAdFilterAdapter.getItem(adFilterPos);
                    // 构造query
                    queryParams.put("style", adFilter.style);
                    // 构造映射激励规则id
                    String mappingAction = HCDebugUtil.getMappingAction(mMappingData, adFilter.action);
                    queryParams.put("action", mappingAction);
                }
            } else if (mRbAdLoop.isChecked()) {
                selectOption = "loop";
                // Loop mode gathers every filter of the selected scene, category by category in
                // list order. Example: styles A [a1, a2] and B [b1] give loop data [a1, a2, b1],
                // the loop position is reset to 0, and a1 seeds the query.
                List<AdFilter> data = new ArrayList<>();
                // Before the scenes are loaded no scene is selected, and the list stays empty.
                String adScene = getSelectContent(mSpAdSceneLoop, mSpAdSceneLoopAdapter);
                List<String> adCategoryList = adScene == null ? null : mAdCategoryMap.get(adScene);
                if (!CollectionUtil.isEmpty(adCategoryList)) {
                    for (String adCategory : adCategoryList) {
                        List<AdFilter> adFilterList = mAdFilterMap.get(getAdFilterKey(adScene, adCategory));
                        if (CollectionUtil.isEmpty(adFilterList)) {
                            continue;
                        }
                        data.addAll(adFilterList);
                    }
                }
                applyHCDebugLoopData(getContext(), data);
                applyHCDebugLoopPosition(getContext(), 0);

                // The first entry seeds the query. With no entries the params map stays empty.
                if (data.size() > 0) {
                    AdFilter adFilter = data.get(0);
                    // 构造query
                    queryParams.put("style", adFilter.style);
                    // 构造映射激励规则id
                    String mappingAction = HCDebugUtil.getMappingAction(mMappingData, adFilter.action);
                    queryParams.put("action", mappingAction);
                }
            } else if (mRbCustomAdId.isChecked()) {
                // An empty ad id leaves selectOption null and the params empty, and dataValid
                // false keeps config_data out of the saved object, so a later restore stops before
                // touching any widget.
                String adId = mEtCustomAdId.getText().toString();
                if (StringUtil.isEmpty(mEtCustomAdId.getText().toString())) {
                    Log.d(TAG, "ad_id为空，配置不生效");
                    dataValid = false;
                } else {
                    selectOption = "custom_ad_id";
                    // 构造query
                    queryParams.put("adId", adId);
                }
            } else if (mRbAdActionFirst.isChecked()) {
                selectOption = "action_first";
                // 构造query
                int position = mSpAdActionFirstAction.getSelectedItemPosition();
                String action = (String) mSpAdActionFirstActionAdapter.getItem(position);
                queryParams.put("action", action);
                // 获取符合条件的 style
                String adScene = getSelectContent(mSpAdActionFirstScene, mSpAdActionFirstSceneAdapter);
                List<String> adCategoryList = adScene == null ? null : mAdCategoryMap.get(adScene);
                // Styles are collected across all categories of the scene without duplicates, in
                // first-seen order. Example: A [x/tab, y/tab] and B [x/download] give [x, y].
                List<String> supportStyles = new ArrayList<>();
                if (!CollectionUtil.isEmpty(adCategoryList)) {
                    for (String adCategory : adCategoryList) {
                        List<AdFilter> adFilterList = mAdFilterMap.get(getAdFilterKey(adScene, adCategory));
                        if (CollectionUtil.isEmpty(adFilterList)) {
                            continue;
                        }
                        for (AdFilter adFilter : adFilterList) {
                            if (!supportStyles.contains(adFilter.style)) {
                                supportStyles.add(adFilter.style);
                            }
                        }

                    }
                }
                applyHCDebugActionFirstStyleList(getContext(), supportStyles);
            }
            // These three writes happen for every checked mode, including the empty custom ad id
            // case.
            applyHCDebugSelectOption(getContext(), selectOption);
            applyHCDebugQueryParams(getContext(), queryParams);
            applyHCDebugSceneType(getContext(), getSelectedSceneType());
            if (dataValid) {
                try {
                    // The mode's JSON is stored as a string value, so restore parses twice: the
                    // outer object, then config_data.
                    String childConfig = createConfigData();
                    configData.put(KEY_CONFIG_DATA, childConfig);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        // The api type is written together with the config, which is what getHCDebugConfig later
        // compares against.
        applyHCDebugConfig(getContext(), configData.toString());
    }

    @Override
    public void applyCacheConfigData(OnApplyCacheConfigDataListener listener) {
        String cacheEntireConfigStr = getHCDebugConfig(getContext());
        if (StringUtil.isEmpty(cacheEntireConfigStr)) {
            return;
        }

        JSONObject entireConfig;
        try {
            entireConfig = new JSONObject(cacheEntireConfigStr);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        String dataConfig = entireConfig.optString(KEY_CONFIG_DATA);
        if (StringUtil.isEmpty(dataConfig)) {
            return;
        }

        String selectOption = getHCDebugSelectOption(getContext());
        if (StringUtil.isEmpty(selectOption)) {
            return;
        }
        if ("none".equals(selectOption)) {
            return;
        }
        ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
            @Override
            public void run() {
                JSONObject dataConfigJson;
                try {
                    dataConfigJson = new JSONObject(dataConfig);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                boolean success = false;
                // Each branch finds the stored values by equality in the adapter lists and checks
                // the mode's radio only when all of them match; checking it also unchecks the
                // other modes.
                if (TextUtils.equals(selectOption, "loop")) {
                    String adScene = dataConfigJson.optString(KEY_AD_SCENE);
                    if (StringUtil.isNotEmpty(adScene)) {
                        List<String> list = (List<String>) mSpAdSceneLoopAdapter.getAdapterData();
                        for (int i = 0; i < list.size(); ++i) {
                            Object item = list.get(i);
                            if (item instanceof String && TextUtils.equals((String) item, adScene)) {
                                mSpAdSceneLoop.setSelection(i);
                                mRbAdLoop.setChecked(true);
                                success = true;
                                break;
                            }
                        }
                    }
                } else if (TextUtils.equals(selectOption, "custom_ad_id")) {
                    String adScene = dataConfigJson.optString(KEY_AD_SCENE);
                    if (StringUtil.isNotEmpty(adScene)) {
                        List<String> list = (List<String>) mSpCustomAdIdSceneAdapter.getAdapterData();
                        for (int i = 0; i < list.size(); ++i) {
                            Object item = list.get(i);
                            if (item instanceof String && TextUtils.equals((String) item, adScene)) {
                                // Success needs both a matching scene and a non-empty stored ad
                                // id; with only the scene matching, the scene is still selected
                                // but the radio stays as it was.
                                mSpCustomAdIdScene.setSelection(i);
                                String customAdId = dataConfigJson.optString(KEY_CUSTOM_AD_ID);
                                if (StringUtil.isNotEmpty(customAdId)) {
                                    mEtCustomAdId.setText(customAdId);
                                    mRbCustomAdId.setChecked(true);
                                    success = true;
                                }
                                break;
                            }
                        }
                    }
                } else if (TextUtils.equals(selectOption, "action_first")) {
                    String adScene = dataConfigJson.optString(KEY_AD_SCENE);
                    if (StringUtil.isNotEmpty(adScene)) {
                        List<String> list = (List<String>) mSpAdActionFirstSceneAdapter.getAdapterData();
                        for (int i = 0; i < list.size(); ++i) {
                            Object item = list.get(i);
                            if (item instanceof String && TextUtils.equals((String) item, adScene)) {
                                mSpAdActionFirstScene.setSelection(i);
                                mRestoredActionFirstScenePos = i;
                                String action = dataConfigJson.optString(KEY_AD_ACTION);
                                // The action list is fixed, so a stored action other than tab or
                                // download leaves success false with the scene already selected.
                                list = (List<String>) mSpAdActionFirstActionAdapter.getAdapterData();
                                for (int j = 0; j < list.size(); ++j) {
                                    item = list.get(j);
                                    if (item instanceof String && TextUtils.equals((String) item, action)) {
                                        mSpAdActionFirstAction.setSelection(j);
                                        mRbAdActionFirst.setChecked(true);
                                        success = true;
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                    }
                } else {
                    // ad_scene
                    String adScene = dataConfigJson.optString(KEY_AD_SCENE);
                    String adStyle = dataConfigJson.optString(KEY_AD_STYLE);
                    String adFilter = dataConfigJson.optString(KEY_AD_FILTER);
                    List<String> list = (List<String>) mSpAdSceneAdapter.getAdapterData();
                    // Any option other than the three above is restored as ad_scene.
                    // updateAdCategory and updateAdFilter are called directly so the dependent
                    // lists are filled before they are searched, rather than waiting for the
                    // spinner callbacks. The labeled break ends the search at the first matching
                    // scene or style, whether or not the deeper levels match.
                    loop:
                    for (int i = 0; i < list.size(); ++i) {
                        Object item = list.get(i);
                        if (item instanceof String && TextUtils.equals((String) item, adScene)) {
                            // 同步更新二级列表数据
                            mSpAdScene.setSelection(i);
                            updateAdCategory(i);
                            List<String> categories = (List<String>) mSpAdCategoryAdapter.getAdapterData();
                            for (int j = 0; j < categories.size(); ++j) {
                                item = categories.get(j);
                                if (item instanceof String && TextUtils.equals((String) item, adStyle)) {
                                    mSpAdCategory.setSelection(j);
                                    updateAdFilter(j);
                                    List<Object> filters = (List<Object>) mSpAdFilterAdapter.getAdapterData();
                                    for (int k = 0; k < filters.size(); ++k) {
                                        item = filters.get(k);
                                        // Filters are compared by toString, the same text
                                        // createConfigData saved through getSelectContent.
                                        if (item instanceof AdFilter && TextUtils.equals(item.toString(), adFilter)) {
                                            mSpAdFilter.setSelection(k);
                                            mRbAdScene.setChecked(true);
                                            success = true;
                                            break loop;
                                        }
                                    }
                                    break loop;
                                }
                            }
                            break loop;
                        }
                    }
                }
                // Any mismatch, such as a scene or style missing from the loaded data, shows a
                // two-second toast; the listener receives the result either way.
                if (!success) {
                    // config 原数据变化
                    ToastUtil.addShow("配置发生了变化，原配置已失效", 2000);
                }
                if (listener != null) {
                    listener.onCompleted(success);
                }
            }
        });
    }

    /**
     * Api type that scopes this view's stored config; written on save and compared on restore.
     */
    public abstract String getApiType();

    /**
     * Scene type written on each save that has a checked mode.
     */
    public abstract String getSelectedSceneType();

    /**
     * Stores the api type together with the config, both only while enabled.
     */
    public void applyHCDebugConfig(Context context, String config) {
        if (isChecked) {
            HCDebugUtil.applyHCDebugApiType(context, getApiType());
            HCDebugUtil.applyHCDebugApiConfig(context, config);
        }
    }

    /**
     * Returns the stored config only when the stored api type equals this subclass's, so a config
     * saved under another api type is ignored; otherwise null.
     */
    public String getHCDebugConfig(Context context) {
        String apiType = HCDebugUtil.getHCDebugApiType(context);
        if (!StringUtil.isEmpty(apiType) && TextUtils.equals(apiType, getApiType())) {
            return HCDebugUtil.getHCDebugApiConfig(context);
        }
        return null;
    }

    /**
     * Like the other apply* wrappers here, forwards to HCDebugUtil only while the view is enabled.
     */
    public void applyHCDebugSelectOption(Context context, String option) {
        if (isChecked) {
            HCDebugUtil.applyHCDebugSelectOption(context, option);
        }
    }

    /**
     * Reads the stored option regardless of the enabled flag or the api type.
     */
    public String getHCDebugSelectOption(Context context) {
        return HCDebugUtil.getHCDebugSelectOption(context);
    }

    public void applyHCDebugQueryParams(Context context, Map<String, String> params) {
        if (isChecked) {
            HCDebugUtil.applyHCDebugApiInitiallyQueryParams(context, params);
        }
    }

    public void applyHCDebugLoopData(Context context, List<AdFilter> loopData) {
        if (isChecked) {
            HCDebugUtil.applyHCDebugLoopData(context, loopData);
        }
    }

    public void applyHCDebugLoopPosition(Context context, int position) {
        if (isChecked) {
            HCDebugUtil.applyHCDebugLoopPosition(context, position);
        }
    }

    public void applyHCDebugSceneType(Context context, String sceneType) {
        if (isChecked) {
            HCDebugUtil.applyHCDebugSceneType(context, sceneType);
        }
    }

    public void applyHCDebugActionFirstStyleList(Context context, List<String> supportStyles) {
        if (isChecked) {
            HCDebugUtil.applyHCDebugActionFirstStyleList(context, supportStyles);
        }
    }

    /**
     * Recursively applies the flag to this view and every descendant, view groups included.
     */
    private void enableChild(View view, boolean enable) {
        if (view instanceof ViewGroup) {
            view.setEnabled(enable);
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                enableChild(viewGroup.getChildAt(i), enable);
            }
        } else {
            view.setEnabled(enable);
        }
    }

    /**
     * Inflates the layout looked up by name, binds the widgets and wires each sub-option radio so
     * checking it unchecks the rest. Unchecking fires the other listeners with false, which do
     * nothing, so the reset does not recurse. Adapters are created here before any load can post
     * to them, and the tree starts disabled.
     */
    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(
                ResourceUtil.getLayout(getContext(), "noah_hc_debug_config_view_new"), this, true);
        mRbAdScene = rootView.findViewById(ResourceUtil.getId(getContext(), "noah_hc_rbAdScene"));
        mRbAdScene.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCurrentCheckSubMenu = mRbAdScene;
                    resetOtherSubMenuState();
                }
            }
        });
        mSpAdScene = rootView.findViewById(ResourceUtil.getId(getContext(), "noah_hc_spAdScene"));
        mSpAdCategory = rootView.findViewById(ResourceUtil.getId(getContext(), "noah_hc_spAdCategory"));
        mSpAdFilter = rootView.findViewById(ResourceUtil.getId(getContext(), "noah_hc_spAdFilter"));

        mRbAdLoop = rootView.findViewById(ResourceUtil.getId(getContext(), "noah_hc_rbAdLoop"));
        mRbAdLoop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCurrentCheckSubMenu = mRbAdLoop;
                    resetOtherSubMenuState();
                }
            }
        });
        mSpAdSceneLoop = rootView.findViewById(ResourceUtil.getId(getContext(), "noah_hc_spAdSceneLoop"));

        mRbCustomAdId = rootView.findViewById(ResourceUtil.getId(getContext(), "noah_hc_rbCustomAdId"));
        mRbCustomAdId.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCurrentCheckSubMenu = mRbCustomAdId;
                    resetOtherSubMenuState();
                }
            }
        });
        mEtCustomAdId = rootView.findViewById(ResourceUtil.getId(getContext(), "noah_hc_etCustomAdId"));

        mRbAdActionFirst = rootView.findViewById(ResourceUtil.getId(getContext(), "noah_hc_rbAdActionFirst"));
        mRbAdActionFirst.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCurrentCheckSubMenu = mRbAdActionFirst;
                    resetOtherSubMenuState();
                }
            }
        });
        mSpAdActionFirstScene = rootView.findViewById(ResourceUtil.getId(getContext(), "noah_hc_spAdActionFirstScene"));
        mSpAdActionFirstAction = rootView.findViewById(ResourceUtil.getId(getContext(), "noah_hc_spAdActionFirstAction"));

        mSpCustomAdIdScene = rootView.findViewById(ResourceUtil.getId(getContext(), "noah_hc_spCustomAdIdScene"));

        // Scene, category and filter are set up in this order because the scene and category
        // listeners refill the next spinner's adapter.
        initAdSceneSp();
        initAdCategorySp();
        initAdFilterSp();

        initAdActionFirstActionSp();
        initAdSceneLoopSp();
        initCustomAdIdSceneSp();
        initAdActionFirstSceneSp();

        enableChild(this, false);
    }

    private void initAdSceneSp() {
        // 广告场景
        HCDebugSpinnerAdapter adSceneSpinnerAdapter = new HCDebugSpinnerAdapter() {
            @Override
            public void onBindViewHolder(int position, Object entry, SpinnerAdapterViewHolder viewHolder) {
                if (entry instanceof String) {
                    viewHolder.getContentView().setText((String) entry);
                }
            }
        };
        mSpAdSceneAdapter = adSceneSpinnerAdapter;
        mSpAdScene.setAdapter(adSceneSpinnerAdapter);
        // Selecting a scene refills the category list for it; a position outside the current list
        // is ignored.
        mSpAdScene.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateAdCategory(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpAdScene.setSelection(0);
    }

    private void initAdCategorySp() {
        // 广告类型
        HCDebugSpinnerAdapter adCategorySpinnerAdapter = new HCDebugSpinnerAdapter() {
            @Override
            public void onBindViewHolder(int position, Object entry, SpinnerAdapterViewHolder viewHolder) {
                if (entry instanceof String) {
                    viewHolder.getContentView().setText((String) entry);
                }
            }
        };

        mSpAdCategoryAdapter = adCategorySpinnerAdapter;
        mSpAdCategory.setAdapter(adCategorySpinnerAdapter);
        // Selecting a category refills the filter list for the scene currently selected in the
        // scene spinner.
        mSpAdCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateAdFilter(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpAdCategory.setSelection(0);
    }

    /**
     * The filter spinner has no listener; each row shows style and action joined by an underscore,
     * e.g. style x with action tab shows "x_tab".
     */
    private void initAdFilterSp() {
        // 筛选
        HCDebugSpinnerAdapter adFilterSpinnerAdapter = new HCDebugSpinnerAdapter() {
            @Override
            public void onBindViewHolder(int position, Object entry, SpinnerAdapterViewHolder viewHolder) {
                if (entry instanceof AdFilter) {
                    viewHolder.getContentView().setText(
                            String.format("%s_%s", ((AdFilter) entry).style, ((AdFilter) entry).action));
                }
            }
        };
        mSpAdFilterAdapter = adFilterSpinnerAdapter;
        mSpAdFilter.setAdapter(adFilterSpinnerAdapter);
        mSpAdFilter.setSelection(0);
    }

    private void initAdActionFirstActionSp() {
        // The action list is fixed and set before the adapter is attached, so this spinner has
        // data before any load.
        List<String> actions = new ArrayList<>();
        actions.add("tab");
        actions.add("download");

        HCDebugSpinnerAdapter actionFirstActionSpinnerAdapter = new HCDebugSpinnerAdapter() {
            @Override
            public void onBindViewHolder(int position, Object entry, SpinnerAdapterViewHolder viewHolder) {
                if (entry instanceof String) {
                    viewHolder.getContentView().setText((String) entry);
                }
            }
        };
        mSpAdActionFirstActionAdapter = actionFirstActionSpinnerAdapter;
        actionFirstActionSpinnerAdapter.setAdapterData(actions);
        mSpAdActionFirstAction.setAdapter(actionFirstActionSpinnerAdapter);
        mSpAdActionFirstAction.setSelection(0);
    }

    private void initAdSceneLoopSp() {
        // 循环调用的广告场景
        HCDebugSpinnerAdapter adSceneLoopSpinnerAdapter = new HCDebugSpinnerAdapter() {
            @Override
            public void onBindViewHolder(int position, Object entry, SpinnerAdapterViewHolder viewHolder) {
                if (entry instanceof String) {
                    viewHolder.getContentView().setText((String) entry);
                }
            }
        };
        mSpAdSceneLoopAdapter = adSceneLoopSpinnerAdapter;
        mSpAdSceneLoop.setAdapter(adSceneLoopSpinnerAdapter);
        mSpAdSceneLoop.setSelection(0);
    }

    private void initCustomAdIdSceneSp() {
        // customAdId
        HCDebugSpinnerAdapter customAdIdSceneSpinnerAdapter = new HCDebugSpinnerAdapter() {
            @Override
            public void onBindViewHolder(int position, Object entry, SpinnerAdapterViewHolder viewHolder) {
                if (entry instanceof String) {
                    viewHolder.getContentView().setSelected(true);
                    viewHolder.getContentView().setText((String) entry);
                }
            }
        };
        mSpCustomAdIdSceneAdapter = customAdIdSceneSpinnerAdapter;
        mSpCustomAdIdScene.setAdapter(customAdIdSceneSpinnerAdapter);
        mSpCustomAdIdScene.setSelection(0);
    }

    private void initAdActionFirstSceneSp() {
        HCDebugSpinnerAdapter actionFirstSceneSpinnerAdapter = new HCDebugSpinnerAdapter() {
            @Override
            public void onBindViewHolder(int position, Object entry, SpinnerAdapterViewHolder viewHolder) {
                if (entry instanceof String) {
                    viewHolder.getContentView().setText((String) entry);
                }
            }
        };
        mSpAdActionFirstSceneAdapter = actionFirstSceneSpinnerAdapter;
        mSpAdActionFirstScene.setAdapter(actionFirstSceneSpinnerAdapter);
        mSpAdActionFirstScene.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 重置 action 下拉列表
                if (position != mRestoredActionFirstScenePos) {
                    mSpAdActionFirstAction.setSelection(0);
                }
                mRestoredActionFirstScenePos = -1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpAdActionFirstScene.setSelection(0);
    }

    /**
     * Unchecks each sub-option radio other than mCurrentCheckSubMenu, compared by reference, so
     * the field must be set just before this call.
     */
    private void resetOtherSubMenuState() {
        if (mCurrentCheckSubMenu != mRbAdScene) {
            mRbAdScene.setChecked(false);
        }
        if (mCurrentCheckSubMenu != mRbAdLoop) {
            mRbAdLoop.setChecked(false);
        }
        if (mCurrentCheckSubMenu != mRbCustomAdId) {
            mRbCustomAdId.setChecked(false);
        }
        if (mCurrentCheckSubMenu != mRbAdActionFirst) {
            mRbAdActionFirst.setChecked(false);
        }
    }

    /**
     * Joins scene and style with an underscore, e.g. scene S and style A give "S_A"; parsing and
     * lookups use this same key.
     */
    private String getAdFilterKey(String adScene, String adCategory) {
        return adScene + "_" + adCategory;
    }

    /**
     * Sets the category list to the loaded styles of the scene at that position, then refreshes
     * filters for whatever position the category spinner currently holds.
     */
    private void updateAdCategory(int position) {
        int mSpAdSceneLastPos = mSpAdSceneAdapter.getCount() - 1;
        if (position >= 0 && position <= mSpAdSceneLastPos) {
            String adScene = (String) mSpAdSceneAdapter.getItem(position);
            List<String> list = mAdCategoryMap.get(adScene);
            mSpAdCategoryAdapter.setAdapterData(list);
            mSpAdCategoryAdapter.notifyDataSetChanged();
            updateAdFilter(mSpAdCategory.getSelectedItemPosition());
        }
    }

    /**
     * Acts only when both the category position and the scene spinner's current position fall
     * within their adapters; the filter list comes from the "scene_style" key of that pair.
     */
    private void updateAdFilter(int position) {
        int mSpAdCategoryLastPos = mSpAdCategoryAdapter.getCount() - 1;
        if (position >= 0 && position <= mSpAdCategoryLastPos) {
            int mSpAdSceneCurrPos = mSpAdScene.getSelectedItemPosition();
            int mSpAdSceneLastPos = mSpAdSceneAdapter.getCount() - 1;
            if (mSpAdSceneCurrPos >= 0 && mSpAdSceneCurrPos <= mSpAdSceneLastPos) {
                String adScene = (String) mSpAdSceneAdapter.getItem(mSpAdSceneCurrPos);
                String adCategory = (String) mSpAdCategoryAdapter.getItem(position);
                List<AdFilter> adFilterList = mAdFilterMap.get(getAdFilterKey(adScene, adCategory));
                mSpAdFilterAdapter.setAdapterData(adFilterList);
                mSpAdFilterAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns the selected item's toString, or null when nothing is selected or the position is
     * past the adapter's end, e.g. position -1, or position 3 in a list of 3.
     */
    private String getSelectContent(Spinner spinner, BaseSpinnerAdapter adapter) {
        String content = null;
        int pos = spinner.getSelectedItemPosition();
        int max = adapter.getCount() - 1;
        if (pos >= 0 && pos <= max) {
            Object item = adapter.getItem(pos);
            content = item.toString();
        }
        return content;
    }

    /**
     * Builds the mode's JSON from the spinners' current text. Example for action first:
     * {"ad_scene":"S","ad_action":"tab"}. A null selection from getSelectContent makes org.json's
     * put drop that key rather than store it.
     */
    private String createConfigData() {
        JSONObject configJson = new JSONObject();
        if (mRbAdLoop.isChecked()) {
            try {
                configJson.put(KEY_AD_SCENE, getSelectContent(mSpAdSceneLoop, mSpAdSceneLoopAdapter));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        } else if (mRbCustomAdId.isChecked()) {
            try {
                configJson.put(KEY_AD_SCENE, getSelectContent(mSpCustomAdIdScene, mSpCustomAdIdSceneAdapter));
                configJson.put(KEY_CUSTOM_AD_ID, mEtCustomAdId.getText().toString());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        } else if (mRbAdActionFirst.isChecked()) {
            try {
                configJson.put(KEY_AD_SCENE, getSelectContent(mSpAdActionFirstScene, mSpAdActionFirstSceneAdapter));
                configJson.put(KEY_AD_ACTION, getSelectContent(mSpAdActionFirstAction, mSpAdActionFirstActionAdapter));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        } else if (mRbAdScene.isChecked()) {
            try {
                configJson.put(KEY_AD_SCENE, getSelectContent(mSpAdScene, mSpAdSceneAdapter));
                configJson.put(KEY_AD_STYLE, getSelectContent(mSpAdCategory, mSpAdCategoryAdapter));
                configJson.put(KEY_AD_FILTER, getSelectContent(mSpAdFilter, mSpAdFilterAdapter));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        return configJson.toString();
    }

    /**
     * Every key of the scene object is taken as a style and its value must be a JSON array;
     * otherwise a RuntimeException is thrown, which the caller's JSONException catch does not
     * absorb. The arrays are kept raw for parseAdFilterData.
     */
    private void parseAdStyleData(Map<String, List<String>> categoryMap, Map<String, JSONArray> filterMap,
            String adScene, JSONObject styleJson) {
        if (styleJson != null && !StringUtil.isEmpty(adScene)) {
            List<String> styles = new ArrayList<>();
            Iterator<String> keys = styleJson.keys();
            while (keys.hasNext()) {
                String style = keys.next();
                styles.add(style);
                try {
                    JSONArray filterList = styleJson.getJSONArray(style);
                    filterMap.put(getAdFilterKey(adScene, style), filterList);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
            categoryMap.put(adScene, styles);
        }
    }

    /**
     * [ {"style":"a-1-0","action":"tab"}, {"style","action"}, ...... ]
     */
    private void parseAdFilterData(Map<String, List<AdFilter>> filterMap, String key, JSONArray filterJson) {
        // Entries lacking a non-empty action or style are dropped, so a key may map to an empty
        // list; an element that is not an object throws a RuntimeException.
        if (filterJson != null && !StringUtil.isEmpty(key)) {
            List<AdFilter> adFilterList = new ArrayList<>();
            for (int i = 0; i < filterJson.length(); i++) {
                try {
                    JSONObject jsonObject = filterJson.getJSONObject(i);
                    String action = jsonObject.optString("action");
                    String style = jsonObject.optString("style");
                    if (StringUtil.isEmpty(action) || StringUtil.isEmpty(style)) {
                        continue;
                    }
                    adFilterList.add(new AdFilter(style, action));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
            filterMap.put(key, adFilterList);
        }
    }
}
