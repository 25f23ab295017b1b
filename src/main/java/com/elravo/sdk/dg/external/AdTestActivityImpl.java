/*
 * Drives an in-app debug screen for choosing which test ad the engine should request: one of four
 * ad scenes, a display style within it, and a filter pairing a style value with a tab or download
 * action. dispatchCreate builds the screen only when the engine's global config reports ad-test
 * mode, then binds the views, fills the fixed scene tables, loads the first entries into each
 * spinner and restores the last saved choice. The four scene switches exclude each other, and each
 * enables its own two spinners and recolors its card. Leaving the screen writes the checked
 * scene's filter as query parameters and the full selection as a JSON string through HCDebugUtil,
 * and that JSON is what later restores the screen.
 */
package com.elravo.sdk.dg.external;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.elravo.api.delegate.IExternalDeveloperDebug;
import com.elravo.sdk.business.engine.EngineContextHolder;
import com.elravo.sdk.dg.adapter.base.BaseSpinnerAdapter;
import com.elravo.sdk.dg.bean.AdFilter;
import com.elravo.sdk.dg.util.HCDebugUtil;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.util.LayoutInflaterUtil;
import com.elravo.sdk.util.ResourceUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One instance is reached through getInstance, so every field below holds the views and adapters
 * of the activity bound most recently; a second dispatchCreate rebinds them all to the new
 * activity.
 */
public class AdTestActivityImpl implements IExternalDeveloperDebug {
    /**
     * Each scene has a switch, a category spinner listing display styles and a filter spinner
     * listing AdFilter entries; the filter spinner's list follows the category chosen in the same
     * scene.
     */
    private Switch mSplashSwitch;
    private Spinner mSplashAdCategorySpinner;
    private Spinner mSplashAdFilterSpinner;
    /**
     * Category adapters hold the String styles from mAdCategoryMap, and filter adapters hold
     * AdFilter items from mAdFilterMap; an adapter is created only when its spinner was found in
     * the layout.
     */
    private BaseSpinnerAdapter mSplashAdCategoryAdapter;
    private BaseSpinnerAdapter mSplashAdFilterAdapter;

    private Switch mNativeSwitch;
    private Spinner mNativeAdCategorySpinner;
    private Spinner mNativeAdFilterSpinner;
    private BaseSpinnerAdapter mNativeAdCategoryAdapter;
    private BaseSpinnerAdapter mNativeAdFilterAdapter;

    private Switch mInterstitialSwitch;
    private Spinner mInterstitialAdCategorySpinner;
    private Spinner mInterstitialAdFilterSpinner;
    private BaseSpinnerAdapter mInterstitialAdCategoryAdapter;
    private BaseSpinnerAdapter mInterstitialAdFilterAdapter;

    private Switch mRewardVideoSwitch;
    private Spinner mRewardVideoAdCategorySpinner;
    private Spinner mRewardVideoAdFilterSpinner;
    private BaseSpinnerAdapter mRewardVideoAdCategoryAdapter;
    private BaseSpinnerAdapter mRewardVideoAdFilterAdapter;

    /**
     * Card containers whose background shows whether their scene is checked; they stay null when
     * the layout lacks them, and each update skips null cards.
     */
    private LinearLayout mSplashCardLayout;
    private LinearLayout mNativeCardLayout;
    private LinearLayout mInterstitialCardLayout;
    private LinearLayout mRewardVideoCardLayout;

    /**
     * Maps a scene name to its ordered style list; the order here is the order shown in that
     * scene's category spinner, so positions from the spinner index it directly.
     */
    private Map<String, List<String>> mAdCategoryMap;
    /**
     * Maps "scene_style" keys to filter lists, for example "原生" + "_" + "三图" gives the key
     * "原生_三图"; the key must match a scene name and a category string exactly or no filter list is
     * found.
     */
    private Map<String, List<AdFilter>> mAdFilterMap;

    private TextView mBackButton;
    /** The activity whose views are bound now; null once it is destroyed. */
    private Activity mShownActivity;

    /**
     * JSON keys of the inner config object built by createConfigData and read back by
     * loadSavedConfig; both sides must use the same keys for a saved choice to restore.
     */
    private static final String KEY_AD_SCENE = "ad_scene";
    private static final String KEY_AD_STYLE = "ad_style";
    private static final String KEY_AD_FILTER = "ad_filter";
    private static final String KEY_CONFIG_DATA = "config_data";

    /**
     * Private so the holder class below creates the only instance.
     */
    private AdTestActivityImpl() {}

    /**
     * Holder class for the single instance; the JVM initializes it once, on the first getInstance
     * call that touches sInstance.
     */
    public static class Inner {
        static AdTestActivityImpl sInstance = new AdTestActivityImpl();
    }

    public static AdTestActivityImpl getInstance() {
        return Inner.sInstance;
    }

    /**
     * Entry point when the debug activity is created; outside ad-test mode the activity is closed
     * at once and no view or state of this object is touched.
     */
    @Override
    public void dispatchCreate(Activity activity) {
        // GlobalConfig.isAdTest() is invoked reflectively on the engine's global config
        if (EngineContextHolder.getGlobalConfig() != null &&
                (Boolean) ReflectInvoker.invokeMethod(EngineContextHolder.getGlobalConfig(), new Object[0],
                        "com.elravo.api.GlobalConfig", "isAdTest", "()Z")) {
            // The layout is looked up by name through ResourceUtil, so every later findViewById
            // depends on this layout defining the ids used in initExternalViews and
            // initCardLayouts.
            activity.setContentView(LayoutInflaterUtil.from(activity).inflate(ResourceUtil.getLayoutId("noah_activity_ad_test_external"), null));
            HCDebugUtil.resetCache();
            // Recorded before initView so dispatchDestroy can tell this shown activity from one
            // that was finished without a screen.
            mShownActivity = activity;
            initView(activity);
        } else {
            // No view was bound and mShownActivity is left unchanged, so the matching
            // dispatchDestroy returns early for this activity.
            activity.finish();
        }
    }

    @Override
    public void dispatchDestroy(Activity activity) {
        // Leaving a shown screen writes the current selection, so the stored config follows the
        // last switch and spinner states. A screen closed at once has no selection to write.
        if (activity != mShownActivity) {
            return;
        }
        // Runs after the back button's own save as well, since that handler finishes the activity;
        // both writes come from the same switch and spinner states.
        saveDebugConfigData();
        mShownActivity = null;
    }

    /**
     * Order matters: views must exist before adapters are set, the maps must be filled before any
     * spinner data is loaded, and the spinners must hold their lists before loadSavedConfig can
     * search them for the saved style and filter.
     */
    private void initView(final Activity activity) {
        initExternalViews(activity);
        initAdSceneData();
        updateExternalSpinnerData();
        loadSavedConfig();
    }

    /**
     * Binds every view by resource name, starts all eight spinners disabled, paints the switches
     * for their current state and then wires the listeners that keep at most one scene checked.
     */
    private void initExternalViews(final Activity activity) {
        mSplashSwitch = activity.findViewById(ResourceUtil.getId("noah_external_splash_cbx"));
        mSplashAdCategorySpinner = activity.findViewById(ResourceUtil.getId("noah_hc_external_splash_spAdCategory"));
        mSplashAdFilterSpinner = activity.findViewById(ResourceUtil.getId("noah_hc_external_splash_spAdFilter"));

        mNativeSwitch = activity.findViewById(ResourceUtil.getId("noah_external_native_cbx"));
        mNativeAdCategorySpinner = activity.findViewById(ResourceUtil.getId("noah_hc_external_native_spAdCategory"));
        mNativeAdFilterSpinner = activity.findViewById(ResourceUtil.getId("noah_hc_external_native_spAdFilter"));

        mInterstitialSwitch = activity.findViewById(ResourceUtil.getId("noah_external_interstital_cbx"));
        mInterstitialAdCategorySpinner = activity.findViewById(ResourceUtil.getId("noah_hc_external_interstital_spAdCategory"));
        mInterstitialAdFilterSpinner = activity.findViewById(ResourceUtil.getId("noah_hc_external_interstital_spAdFilter"));

        mRewardVideoSwitch = activity.findViewById(ResourceUtil.getId("noah_external_reward_cbx"));
        mRewardVideoAdCategorySpinner = activity.findViewById(ResourceUtil.getId("noah_hc_external_reward_spAdCategory"));
        mRewardVideoAdFilterSpinner = activity.findViewById(ResourceUtil.getId("noah_hc_external_reward_spAdFilter"));

        // A null result means the layout has no back view, and the screen then saves only through
        // dispatchDestroy.
        mBackButton = activity.findViewById(ResourceUtil.getId("noah_viewBack"));

        if (mBackButton != null) {
            mBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves and shows the toast first; finish then leads to dispatchDestroy, which
                    // saves again.
                    performDestroyActions();
                    activity.finish();
                }
            });
        }

        // Spinners start disabled and are enabled only by their scene switch's listener, so a
        // scene's style and filter can be changed only while that scene is checked.
        if (mSplashAdCategorySpinner != null) {
            mSplashAdCategorySpinner.setEnabled(false);
        }
        if (mSplashAdFilterSpinner != null) {
            mSplashAdFilterSpinner.setEnabled(false);
        }
        if (mNativeAdCategorySpinner != null) {
            mNativeAdCategorySpinner.setEnabled(false);
        }
        if (mNativeAdFilterSpinner != null) {
            mNativeAdFilterSpinner.setEnabled(false);
        }
        if (mInterstitialAdCategorySpinner != null) {
            mInterstitialAdCategorySpinner.setEnabled(false);
        }
        if (mInterstitialAdFilterSpinner != null) {
            mInterstitialAdFilterSpinner.setEnabled(false);
        }
        if (mRewardVideoAdCategorySpinner != null) {
            mRewardVideoAdCategorySpinner.setEnabled(false);
        }
        if (mRewardVideoAdFilterSpinner != null) {
            mRewardVideoAdFilterSpinner.setEnabled(false);
        }

        // Cards must be bound before the switch listeners can fire, because those listeners pass
        // the card fields to updateCardBackground.
        initCardLayouts(activity);

        // Painted before the listeners are attached, from whatever checked state the layout gives
        // the switch.
        if (mSplashSwitch != null) {
            updateSwitchColor(mSplashSwitch, mSplashSwitch.isChecked(), "#9C27B0");
        }

        if (mNativeSwitch != null) {
            updateSwitchColor(mNativeSwitch, mNativeSwitch.isChecked(), "#2196F3");
        }

        if (mInterstitialSwitch != null) {
            updateSwitchColor(mInterstitialSwitch, mInterstitialSwitch.isChecked(), "#FF9800");
        }

        if (mRewardVideoSwitch != null) {
            updateSwitchColor(mRewardVideoSwitch, mRewardVideoSwitch.isChecked(), "#4CAF50");
        }

        // Same pattern for all four switches: toggle its two spinners, repaint it, and when
        // checked uncheck the other three. Each unchecked switch fires its own listener with
        // false, which disables that scene's spinners and resets its card, so one check leaves
        // only this scene active.
        if (mSplashSwitch != null) {
            mSplashSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (mSplashAdCategorySpinner != null) {
                        mSplashAdCategorySpinner.setEnabled(isChecked);
                    }
                    if (mSplashAdFilterSpinner != null) {
                        mSplashAdFilterSpinner.setEnabled(isChecked);
                    }
                    updateSwitchColor(mSplashSwitch, isChecked, "#9C27B0");
                    if (isChecked) {
                        if (mNativeSwitch != null) {
                            mNativeSwitch.setChecked(false);
                        }
                        if (mInterstitialSwitch != null) {
                            mInterstitialSwitch.setChecked(false);
                        }
                        if (mRewardVideoSwitch != null) {
                            mRewardVideoSwitch.setChecked(false);
                        }
                        // Repaints all four cards from the switches' final states, which covers
                        // this card turning to its checked background.
                        updateAllCardBackgrounds();
                    } else {
                        // Only this card changes; the other scenes were already unchecked or are
                        // left as they are.
                        updateCardBackground(mSplashCardLayout, false, "splash");
                    }
                }
            });
        }

        if (mNativeSwitch != null) {
            mNativeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (mNativeAdCategorySpinner != null) {
                        mNativeAdCategorySpinner.setEnabled(isChecked);
                    }
                    if (mNativeAdFilterSpinner != null) {
                        mNativeAdFilterSpinner.setEnabled(isChecked);
                    }
                    updateSwitchColor(mNativeSwitch, isChecked, "#2196F3");
                    if (isChecked) {
                        if (mSplashSwitch != null) {
                            mSplashSwitch.setChecked(false);
                        }
                        if (mInterstitialSwitch != null) {
                            mInterstitialSwitch.setChecked(false);
                        }
                        if (mRewardVideoSwitch != null) {
                            mRewardVideoSwitch.setChecked(false);
                        }
                        updateAllCardBackgrounds();
                    } else {
                        updateCardBackground(mNativeCardLayout, false, "native");
                    }
                }
            });
        }

        if (mInterstitialSwitch != null) {
            mInterstitialSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (mInterstitialAdCategorySpinner != null) {
                        mInterstitialAdCategorySpinner.setEnabled(isChecked);
                    }
                    if (mInterstitialAdFilterSpinner != null) {
                        mInterstitialAdFilterSpinner.setEnabled(isChecked);
                    }
                    updateSwitchColor(mInterstitialSwitch, isChecked, "#FF9800");
                    if (isChecked) {
                        if (mSplashSwitch != null) {
                            mSplashSwitch.setChecked(false);
                        }
                        if (mNativeSwitch != null) {
                            mNativeSwitch.setChecked(false);
                        }
                        if (mRewardVideoSwitch != null) {
                            mRewardVideoSwitch.setChecked(false);
                        }
                        updateAllCardBackgrounds();
                    } else {
                        updateCardBackground(mInterstitialCardLayout, false, "interstitial");
                    }
                }
            });
        }

        if (mRewardVideoSwitch != null) {
            mRewardVideoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (mRewardVideoAdCategorySpinner != null) {
                        mRewardVideoAdCategorySpinner.setEnabled(isChecked);
                    }
                    if (mRewardVideoAdFilterSpinner != null) {
                        mRewardVideoAdFilterSpinner.setEnabled(isChecked);
                    }
                    updateSwitchColor(mRewardVideoSwitch, isChecked, "#4CAF50");
                    if (isChecked) {
                        if (mSplashSwitch != null) {
                            mSplashSwitch.setChecked(false);
                        }
                        if (mNativeSwitch != null) {
                            mNativeSwitch.setChecked(false);
                        }
                        if (mInterstitialSwitch != null) {
                            mInterstitialSwitch.setChecked(false);
                        }
                        updateAllCardBackgrounds();
                    } else {
                        updateCardBackground(mRewardVideoCardLayout, false, "reward");
                    }
                }
            });
        }

        // Adapters are attached after the switch listeners; the category spinners' item-selected
        // listeners then drive the filter lists.
        initSpinnerAdapters();
    }

    /**
     * Colors a switch by state: checked gives a white thumb and the scene's color on the track,
     * unchecked gives fixed light grey tones. A null switch is ignored.
     */
    private void updateSwitchColor(Switch switchView, boolean isChecked, String colorHex) {
        if (switchView == null) {
            return;
        }

        // setThumbTintList and setTrackTintList exist only from Lollipop on, so older devices take
        // the reflective branch below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isChecked) {
                switchView.setThumbTintList(ColorStateList.valueOf(Color.WHITE));
                switchView.setTrackTintList(ColorStateList.valueOf(Color.parseColor(colorHex)));
            } else {
                switchView.setThumbTintList(ColorStateList.valueOf(Color.parseColor("#FAFAFA")));
                switchView.setTrackTintList(ColorStateList.valueOf(Color.parseColor("#BDBDBD")));
            }
        } else {
            // No tint API before Lollipop: tint the switch's private drawables via reflection
            try {
                // Reads the Switch class's private drawable fields by name; if either field is
                // missing or cannot be read, the catch block below runs instead.
                Field thumbDrawableField = Switch.class.getDeclaredField("mThumbDrawable");
                Field trackDrawableField = Switch.class.getDeclaredField("mTrackDrawable");

                thumbDrawableField.setAccessible(true);
                trackDrawableField.setAccessible(true);

                Drawable thumbDrawable = (Drawable) thumbDrawableField.get(switchView);
                Drawable trackDrawable = (Drawable) trackDrawableField.get(switchView);

                // With either drawable null no filter is applied and the switch keeps its default
                // look.
                if (thumbDrawable != null && trackDrawable != null) {
                    if (isChecked) {
                        thumbDrawable.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
                        trackDrawable.setColorFilter(Color.parseColor(colorHex), android.graphics.PorterDuff.Mode.SRC_IN);
                    } else {
                        thumbDrawable.setColorFilter(Color.parseColor("#FAFAFA"), android.graphics.PorterDuff.Mode.SRC_IN);
                        trackDrawable.setColorFilter(Color.parseColor("#BDBDBD"), android.graphics.PorterDuff.Mode.SRC_IN);
                    }
                }
            } catch (Exception e) {
                // Fallback tint on the whole view: "#33" plus the color without its '#' adds an
                // alpha of 0x33 (51 of 255, about 20%), so "#9C27B0" becomes "#339C27B0". This
                // needs colorHex to start with '#' and hold six hex digits.
                if (isChecked) {
                    switchView.setBackgroundColor(Color.parseColor("#33" + colorHex.substring(1)));
                } else {
                    switchView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
    }

    /**
     * Binds the four scene cards by resource id; a missing id leaves that card null.
     */
    private void initCardLayouts(Activity activity) {
        mSplashCardLayout = activity.findViewById(ResourceUtil.getId("noah_splash_card_layout"));
        mNativeCardLayout = activity.findViewById(ResourceUtil.getId("noah_native_card_layout"));
        mInterstitialCardLayout = activity.findViewById(ResourceUtil.getId("noah_interstitial_card_layout"));
        mRewardVideoCardLayout = activity.findViewById(ResourceUtil.getId("noah_reward_card_layout"));
    }

    /**
     * Chooses the checked background by the cardType string; a checked card with any type other
     * than the four listed keeps its current background, while unchecked always gets the default
     * card background.
     */
    private void updateCardBackground(LinearLayout cardLayout, boolean isChecked, String cardType) {
        if (cardLayout == null) {
            return;
        }

        if (isChecked) {
            switch (cardType) {
                case "splash":
                    cardLayout.setBackgroundResource(ResourceUtil.getDrawableId("noah_splash_card_background"));
                    break;
                case "native":
                    cardLayout.setBackgroundResource(ResourceUtil.getDrawableId("noah_native_card_background"));
                    break;
                case "interstitial":
                    cardLayout.setBackgroundResource(ResourceUtil.getDrawableId("noah_interstitial_card_background"));
                    break;
                case "reward":
                    cardLayout.setBackgroundResource(ResourceUtil.getDrawableId("noah_reward_card_background"));
                    break;
            }
        } else {
            cardLayout.setBackgroundResource(ResourceUtil.getDrawableId("noah_default_card_background"));
        }
    }

    /**
     * Recomputes each card from its own switch, skipping scenes whose switch or card was not
     * found.
     */
    private void updateAllCardBackgrounds() {
        if (mSplashSwitch != null && mSplashCardLayout != null) {
            updateCardBackground(mSplashCardLayout, mSplashSwitch.isChecked(), "splash");
        }
        if (mNativeSwitch != null && mNativeCardLayout != null) {
            updateCardBackground(mNativeCardLayout, mNativeSwitch.isChecked(), "native");
        }
        if (mInterstitialSwitch != null && mInterstitialCardLayout != null) {
            updateCardBackground(mInterstitialCardLayout, mInterstitialSwitch.isChecked(), "interstitial");
        }
        if (mRewardVideoSwitch != null && mRewardVideoCardLayout != null) {
            updateCardBackground(mRewardVideoCardLayout, mRewardVideoSwitch.isChecked(), "reward");
        }
    }

    /**
     * Builds an adapter that shows each String item as-is; items of another type are left unbound,
     * so a row's text keeps whatever it had.
     */
    private BaseSpinnerAdapter createCategoryAdapter() {
        return new BaseSpinnerAdapter() {
            @Override
            public void onBindViewHolder(int position, Object data, SpinnerAdapterViewHolder viewHolder) {
                if (data instanceof String && viewHolder instanceof SpinnerAdapterViewHolder) {
                    TextView textView = viewHolder.getContentView();
                    if (textView != null) {
                        textView.setText((String) data);
                    }
                }
            }
        };
    }

    /**
     * Builds an adapter that shows only a filter's action: "tab" and "download" get fixed labels
     * and any other action is shown raw. The style value is not shown, so two filters with the
     * same action look alike in the list.
     */
    private BaseSpinnerAdapter createFilterAdapter() {
        return new BaseSpinnerAdapter() {
            @Override
            public void onBindViewHolder(int position, Object data, SpinnerAdapterViewHolder viewHolder) {
                if (data instanceof AdFilter && viewHolder instanceof SpinnerAdapterViewHolder) {
                    TextView textView = viewHolder.getContentView();
                    if (textView != null) {
                        AdFilter adFilter = (AdFilter) data;
                        String actionText = "";
                        if ("tab".equals(adFilter.action)) {
                            actionText = "落地页";
                        } else if ("download".equals(adFilter.action)) {
                            actionText = "下载";
                        } else {
                            actionText = adFilter.action;
                        }
                        textView.setText(actionText);
                    }
                }
            }
        };
    }

    /**
     * Only category spinners get a selection listener; each passes its scene name and the chosen
     * position to updateExternalAdFilter, which reloads that scene's filter list. Filter spinners
     * have no listener, and their choice is read when saving.
     */
    private void initSpinnerAdapters() {
        if (mSplashAdCategorySpinner != null) {
            mSplashAdCategoryAdapter = createCategoryAdapter();
            mSplashAdCategorySpinner.setAdapter(mSplashAdCategoryAdapter);
            // Android calls this for the spinner's initial selection too, so the filter list is
            // refreshed for the first style once the spinner is laid out.
            mSplashAdCategorySpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    updateExternalAdFilter("开屏", position);
                }

                @Override
                public void onNothingSelected(android.widget.AdapterView<?> parent) {
                }
            });
        }

        if (mNativeAdCategorySpinner != null) {
            mNativeAdCategoryAdapter = createCategoryAdapter();
            mNativeAdCategorySpinner.setAdapter(mNativeAdCategoryAdapter);
            mNativeAdCategorySpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    updateExternalAdFilter("原生", position);
                }

                @Override
                public void onNothingSelected(android.widget.AdapterView<?> parent) {
                }
            });
        }

        if (mInterstitialAdCategorySpinner != null) {
            mInterstitialAdCategoryAdapter = createCategoryAdapter();
            mInterstitialAdCategorySpinner.setAdapter(mInterstitialAdCategoryAdapter);
            mInterstitialAdCategorySpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    updateExternalAdFilter("插屏", position);
                }

                @Override
                public void onNothingSelected(android.widget.AdapterView<?> parent) {
                }
            });
        }

        if (mRewardVideoAdCategorySpinner != null) {
            mRewardVideoAdCategoryAdapter = createCategoryAdapter();
            mRewardVideoAdCategorySpinner.setAdapter(mRewardVideoAdCategoryAdapter);
            mRewardVideoAdCategorySpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    updateExternalAdFilter("激励视频", position);
                }

                @Override
                public void onNothingSelected(android.widget.AdapterView<?> parent) {
                }
            });
        }

        // Filter adapters start empty; updateExternalSpinnerData and updateExternalAdFilter fill
        // them.
        if (mSplashAdFilterSpinner != null) {
            mSplashAdFilterAdapter = createFilterAdapter();
            mSplashAdFilterSpinner.setAdapter(mSplashAdFilterAdapter);
        }

        if (mNativeAdFilterSpinner != null) {
            mNativeAdFilterAdapter = createFilterAdapter();
            mNativeAdFilterSpinner.setAdapter(mNativeAdFilterAdapter);
        }

        if (mInterstitialAdFilterSpinner != null) {
            mInterstitialAdFilterAdapter = createFilterAdapter();
            mInterstitialAdFilterSpinner.setAdapter(mInterstitialAdFilterAdapter);
        }

        if (mRewardVideoAdFilterSpinner != null) {
            mRewardVideoAdFilterAdapter = createFilterAdapter();
            mRewardVideoAdFilterSpinner.setAdapter(mRewardVideoAdFilterAdapter);
        }
    }

    /**
     * Rebuilds both maps from fixed tables on every screen creation: four scenes with two, five,
     * four and four styles, and for every scene and style pair two filters with the tab entry
     * first and the download entry second.
     */
    private void initAdSceneData() {
        mAdCategoryMap = new HashMap<>();
        mAdFilterMap = new HashMap<>();

        List<String> splashCategories = new ArrayList<>();
        splashCategories.add("竖版视频");
        splashCategories.add("竖版图文");
        mAdCategoryMap.put("开屏", splashCategories);

        // AdFilter takes the style value first and the action second, as loadSavedConfig's new
        // AdFilter(savedFilterStyle, savedFilterAction) also shows. Here both entries share style
        // "92", so only the action tells them apart.
        List<AdFilter> splashVideoFilters = new ArrayList<>();
        splashVideoFilters.add(new AdFilter("92", "tab"));
        splashVideoFilters.add(new AdFilter("92", "download"));
        mAdFilterMap.put("开屏_竖版视频", splashVideoFilters);

        List<AdFilter> splashImageFilters = new ArrayList<>();
        splashImageFilters.add(new AdFilter("95", "tab"));
        splashImageFilters.add(new AdFilter("96", "download"));
        mAdFilterMap.put("开屏_竖版图文", splashImageFilters);

        List<String> nativeCategories = new ArrayList<>();
        nativeCategories.add("竖版视频");
        nativeCategories.add("横版视频");
        nativeCategories.add("竖版图文");
        nativeCategories.add("横版图文");
        nativeCategories.add("三图");
        mAdCategoryMap.put("原生", nativeCategories);

        List<AdFilter> nativeVideoPortraitFilters = new ArrayList<>();
        nativeVideoPortraitFilters.add(new AdFilter("75", "tab"));
        nativeVideoPortraitFilters.add(new AdFilter("76", "download"));
        mAdFilterMap.put("原生_竖版视频", nativeVideoPortraitFilters);

        List<AdFilter> nativeVideoLandscapeFilters = new ArrayList<>();
        nativeVideoLandscapeFilters.add(new AdFilter("73", "tab"));
        nativeVideoLandscapeFilters.add(new AdFilter("74", "download"));
        mAdFilterMap.put("原生_横版视频", nativeVideoLandscapeFilters);

        List<AdFilter> nativeImagePortraitFilters = new ArrayList<>();
        nativeImagePortraitFilters.add(new AdFilter("99", "tab"));
        nativeImagePortraitFilters.add(new AdFilter("100", "download"));
        mAdFilterMap.put("原生_竖版图文", nativeImagePortraitFilters);

        List<AdFilter> nativeImageLandscapeFilters = new ArrayList<>();
        nativeImageLandscapeFilters.add(new AdFilter("1", "tab"));
        nativeImageLandscapeFilters.add(new AdFilter("4", "download"));
        mAdFilterMap.put("原生_横版图文", nativeImageLandscapeFilters);

        List<AdFilter> nativeTripleImageFilters = new ArrayList<>();
        nativeTripleImageFilters.add(new AdFilter("63", "tab"));
        nativeTripleImageFilters.add(new AdFilter("66", "download"));
        mAdFilterMap.put("原生_三图", nativeTripleImageFilters);

        List<String> interstitialCategories = new ArrayList<>();
        interstitialCategories.add("竖版视频");
        interstitialCategories.add("横版视频");
        interstitialCategories.add("竖版图文");
        interstitialCategories.add("横版图文");
        mAdCategoryMap.put("插屏", interstitialCategories);

        List<AdFilter> interstitialVideoPortraitFilters = new ArrayList<>();
        interstitialVideoPortraitFilters.add(new AdFilter("75", "tab"));
        interstitialVideoPortraitFilters.add(new AdFilter("76", "download"));
        mAdFilterMap.put("插屏_竖版视频", interstitialVideoPortraitFilters);

        List<AdFilter> interstitialVideoLandscapeFilters = new ArrayList<>();
        interstitialVideoLandscapeFilters.add(new AdFilter("73", "tab"));
        interstitialVideoLandscapeFilters.add(new AdFilter("74", "download"));
        mAdFilterMap.put("插屏_横版视频", interstitialVideoLandscapeFilters);

        List<AdFilter> interstitialImagePortraitFilters = new ArrayList<>();
        interstitialImagePortraitFilters.add(new AdFilter("99", "tab"));
        interstitialImagePortraitFilters.add(new AdFilter("100", "download"));
        mAdFilterMap.put("插屏_竖版图文", interstitialImagePortraitFilters);

        List<AdFilter> interstitialImageLandscapeFilters = new ArrayList<>();
        interstitialImageLandscapeFilters.add(new AdFilter("61", "tab"));
        interstitialImageLandscapeFilters.add(new AdFilter("64", "download"));
        mAdFilterMap.put("插屏_横版图文", interstitialImageLandscapeFilters);

        List<String> rewardVideoCategories = new ArrayList<>();
        rewardVideoCategories.add("竖版视频");
        rewardVideoCategories.add("横版视频");
        rewardVideoCategories.add("竖版图文");
        rewardVideoCategories.add("横版图文");
        mAdCategoryMap.put("激励视频", rewardVideoCategories);

        List<AdFilter> rewardVideoPortraitFilters = new ArrayList<>();
        rewardVideoPortraitFilters.add(new AdFilter("71", "tab"));
        rewardVideoPortraitFilters.add(new AdFilter("72", "download"));
        mAdFilterMap.put("激励视频_竖版视频", rewardVideoPortraitFilters);

        List<AdFilter> rewardVideoLandscapeFilters = new ArrayList<>();
        rewardVideoLandscapeFilters.add(new AdFilter("24", "tab"));
        rewardVideoLandscapeFilters.add(new AdFilter("25", "download"));
        mAdFilterMap.put("激励视频_横版视频", rewardVideoLandscapeFilters);

        List<AdFilter> rewardVideoImagePortraitFilters = new ArrayList<>();
        rewardVideoImagePortraitFilters.add(new AdFilter("95", "tab"));
        rewardVideoImagePortraitFilters.add(new AdFilter("96", "download"));
        mAdFilterMap.put("激励视频_竖版图文", rewardVideoImagePortraitFilters);

        List<AdFilter> rewardVideoImageLandscapeFilters = new ArrayList<>();
        rewardVideoImageLandscapeFilters.add(new AdFilter("61", "tab"));
        rewardVideoImageLandscapeFilters.add(new AdFilter("64", "download"));
        mAdFilterMap.put("激励视频_横版图文", rewardVideoImageLandscapeFilters);
    }

    /**
     * Reloads a scene's filter list after its category spinner selects a position. A missing scene
     * or a position outside the category list returns at once, and so does a scene and style pair
     * with no filter entry.
     */
    private void updateExternalAdFilter(String sceneName, int categoryPosition) {
        List<String> categories = mAdCategoryMap.get(sceneName);
        if (categories == null || categoryPosition < 0 || categoryPosition >= categories.size()) {
            return;
        }

        String selectedCategory = categories.get(categoryPosition);
        // For example scene "开屏" at position 1 selects "竖版图文" and looks up "开屏_竖版图文", whose
        // filters carry styles "95" and "96".
        String filterKey = sceneName + "_" + selectedCategory;
        List<AdFilter> filters = mAdFilterMap.get(filterKey);

        // The category adapter is given the same list it already holds before the filter adapter
        // gets the new list; both are notified so the spinners redraw.
        if (filters != null) {
            switch (sceneName) {
                case "开屏":
                    List<String> splashCategories = mAdCategoryMap.get("开屏");
                    if (splashCategories != null && !splashCategories.isEmpty() && mSplashAdCategoryAdapter != null) {
                        mSplashAdCategoryAdapter.setAdapterData(splashCategories);
                        mSplashAdCategoryAdapter.notifyDataSetChanged();
                    }
                    if (mSplashAdFilterAdapter != null) {
                        mSplashAdFilterAdapter.setAdapterData(filters);
                        mSplashAdFilterAdapter.notifyDataSetChanged();
                    }
                    break;
                case "原生":
                    List<String> nativeCategories = mAdCategoryMap.get("原生");
                    if (nativeCategories != null && !nativeCategories.isEmpty() && mNativeAdCategoryAdapter != null) {
                        mNativeAdCategoryAdapter.setAdapterData(nativeCategories);
                        mNativeAdCategoryAdapter.notifyDataSetChanged();
                    }
                    if (mNativeAdFilterAdapter != null) {
                        mNativeAdFilterAdapter.setAdapterData(filters);
                        mNativeAdFilterAdapter.notifyDataSetChanged();
                    }
                    break;
                case "插屏":
                    List<String> interstitialCategories = mAdCategoryMap.get("插屏");
                    if (interstitialCategories != null && !interstitialCategories.isEmpty() && mInterstitialAdCategoryAdapter != null) {
                        mInterstitialAdCategoryAdapter.setAdapterData(interstitialCategories);
                        mInterstitialAdCategoryAdapter.notifyDataSetChanged();
                    }
                    if (mInterstitialAdFilterAdapter != null) {
                        mInterstitialAdFilterAdapter.setAdapterData(filters);
                        mInterstitialAdFilterAdapter.notifyDataSetChanged();
                    }
                    break;
                // In this branch only the filter adapter is updated; the category adapter keeps
                // the list set by updateExternalSpinnerData.
                case "激励视频":
                    List<String> rewardCategories = mAdCategoryMap.get("激励视频");
                    if (mRewardVideoAdFilterAdapter != null) {
                        mRewardVideoAdFilterAdapter.setAdapterData(filters);
                        mRewardVideoAdFilterAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * Initial fill for each scene: the category adapter gets the full style list and the filter
     * adapter gets the filters of the first style, matching a spinner that starts at position 0. A
     * scene is skipped if its list is missing or empty or its category adapter was not created.
     */
    private void updateExternalSpinnerData() {
        List<String> splashCategories = mAdCategoryMap.get("开屏");
        if (splashCategories != null && !splashCategories.isEmpty() && mSplashAdCategoryAdapter != null) {
            mSplashAdCategoryAdapter.setAdapterData(splashCategories);
            mSplashAdCategoryAdapter.notifyDataSetChanged();

            // For the splash scene the first style is "竖版视频", so the filter list is "开屏_竖版视频" with
            // style "92" for both tab and download.
            String splashFilterKey = "开屏_" + splashCategories.get(0);
            List<AdFilter> splashFilters = mAdFilterMap.get(splashFilterKey);
            if (splashFilters != null && mSplashAdFilterAdapter != null) {
                mSplashAdFilterAdapter.setAdapterData(splashFilters);
                mSplashAdFilterAdapter.notifyDataSetChanged();
            }
        }

        List<String> nativeCategories = mAdCategoryMap.get("原生");
        if (nativeCategories != null && !nativeCategories.isEmpty() && mNativeAdCategoryAdapter != null) {
            mNativeAdCategoryAdapter.setAdapterData(nativeCategories);
            mNativeAdCategoryAdapter.notifyDataSetChanged();

            String nativeFilterKey = "原生_" + nativeCategories.get(0);
            List<AdFilter> nativeFilters = mAdFilterMap.get(nativeFilterKey);
            if (nativeFilters != null && mNativeAdFilterAdapter != null) {
                mNativeAdFilterAdapter.setAdapterData(nativeFilters);
                mNativeAdFilterAdapter.notifyDataSetChanged();
            }
        }

        List<String> interstitialCategories = mAdCategoryMap.get("插屏");
        if (interstitialCategories != null && !interstitialCategories.isEmpty() && mInterstitialAdCategoryAdapter != null) {
            mInterstitialAdCategoryAdapter.setAdapterData(interstitialCategories);
            mInterstitialAdCategoryAdapter.notifyDataSetChanged();

            String interstitialFilterKey = "插屏_" + interstitialCategories.get(0);
            List<AdFilter> interstitialFilters = mAdFilterMap.get(interstitialFilterKey);
            if (interstitialFilters != null && mInterstitialAdFilterAdapter != null) {
                mInterstitialAdFilterAdapter.setAdapterData(interstitialFilters);
                mInterstitialAdFilterAdapter.notifyDataSetChanged();
            }
        }

        List<String> rewardCategories = mAdCategoryMap.get("激励视频");
        if (rewardCategories != null && !rewardCategories.isEmpty() && mRewardVideoAdCategoryAdapter != null) {
            mRewardVideoAdCategoryAdapter.setAdapterData(rewardCategories);
            mRewardVideoAdCategoryAdapter.notifyDataSetChanged();

            String rewardFilterKey = "激励视频_" + rewardCategories.get(0);
            List<AdFilter> rewardFilters = mAdFilterMap.get(rewardFilterKey);
            if (rewardFilters != null && mRewardVideoAdFilterAdapter != null) {
                mRewardVideoAdFilterAdapter.setAdapterData(rewardFilters);
                mRewardVideoAdFilterAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns the chosen filter of the first checked scene, tested in the order splash, native,
     * interstitial, reward. Only that scene is examined even if its position is out of range; with
     * no scene checked, no adapter, or an invalid position the result is null.
     */
    private AdFilter getSelectedAdFilter() {
        if (mSplashSwitch != null && mSplashSwitch.isChecked() && mSplashAdFilterAdapter != null) {
            // The spinner is not null-checked because an adapter field is set only inside
            // initSpinnerAdapters' check that the same spinner was found.
            int selectedPosition = mSplashAdFilterSpinner.getSelectedItemPosition();
            if (selectedPosition >= 0 && selectedPosition < mSplashAdFilterAdapter.getCount()) {
                return (AdFilter) mSplashAdFilterAdapter.getItem(selectedPosition);
            }
        } else if (mNativeSwitch != null && mNativeSwitch.isChecked() && mNativeAdFilterAdapter != null) {
            int selectedPosition = mNativeAdFilterSpinner.getSelectedItemPosition();
            if (selectedPosition >= 0 && selectedPosition < mNativeAdFilterAdapter.getCount()) {
                return (AdFilter) mNativeAdFilterAdapter.getItem(selectedPosition);
            }
        } else if (mInterstitialSwitch != null && mInterstitialSwitch.isChecked() && mInterstitialAdFilterAdapter != null) {
            int selectedPosition = mInterstitialAdFilterSpinner.getSelectedItemPosition();
            if (selectedPosition >= 0 && selectedPosition < mInterstitialAdFilterAdapter.getCount()) {
                return (AdFilter) mInterstitialAdFilterAdapter.getItem(selectedPosition);
            }
        } else if (mRewardVideoSwitch != null && mRewardVideoSwitch.isChecked() && mRewardVideoAdFilterAdapter != null) {
            int selectedPosition = mRewardVideoAdFilterSpinner.getSelectedItemPosition();
            if (selectedPosition >= 0 && selectedPosition < mRewardVideoAdFilterAdapter.getCount()) {
                return (AdFilter) mRewardVideoAdFilterAdapter.getItem(selectedPosition);
            }
        }

        return null;
    }

    /**
     * Loads a scene's filter list from a style string instead of a spinner position, for restoring
     * a saved style. An unknown scene, or a style with no "scene_style" entry, changes nothing.
     */
    private void updateFilterListForScene(String sceneName, String selectedStyle) {
        String filterKey = sceneName + "_" + selectedStyle;
        List<AdFilter> filters = mAdFilterMap.get(filterKey);

        if (filters != null) {
            switch (sceneName) {
                case "原生":
                    if (mNativeAdFilterAdapter != null) {
                        mNativeAdFilterAdapter.setAdapterData(filters);
                        mNativeAdFilterAdapter.notifyDataSetChanged();
                    }
                    break;
                case "插屏":
                    if (mInterstitialAdFilterAdapter != null) {
                        mInterstitialAdFilterAdapter.setAdapterData(filters);
                        mInterstitialAdFilterAdapter.notifyDataSetChanged();
                    }
                    break;
                case "激励视频":
                    if (mRewardVideoAdFilterAdapter != null) {
                        mRewardVideoAdFilterAdapter.setAdapterData(filters);
                        mRewardVideoAdFilterAdapter.notifyDataSetChanged();
                    }
                    break;
                case "开屏":
                    if (mSplashAdFilterAdapter != null) {
                        mSplashAdFilterAdapter.setAdapterData(filters);
                        mSplashAdFilterAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * Persists the current selection in two forms through HCDebugUtil: request settings built from
     * the chosen filter, and the JSON that loadSavedConfig reads back. It reads only views and
     * adapters, so it expects initView to have run.
     */
    public void saveDebugConfigData() {
        AdFilter selectedFilter = getSelectedAdFilter();
        // Scene order matches getSelectedAdFilter, so sceneType and selectedFilter come from the
        // same scene; with no scene checked it stays null, and selectedFilter is then null too.
        String sceneType = null;
        if (mSplashSwitch != null && mSplashSwitch.isChecked()) {
            sceneType = "native_scene_splash";
        } else if (mNativeSwitch != null && mNativeSwitch.isChecked()) {
            sceneType = "native_scene_native";
        } else if (mInterstitialSwitch != null && mInterstitialSwitch.isChecked()) {
            sceneType = "native_scene_interstitial";
        } else if (mRewardVideoSwitch != null && mRewardVideoSwitch.isChecked()) {
            sceneType = "native_scene_reward_video";
        }

        Context context = EngineContextHolder.getAppContext();
        if (selectedFilter != null) {
            // Every scene sends "native" as the scene parameter; only style and action come from
            // the filter. For the native scene with "横版视频" and its download filter this gives
            // scene=native, style=74, action=download, with sceneType "native_scene_native".
            Map<String, String> queryParams = new HashMap<>();
            queryParams.put("scene", "native");
            queryParams.put("style", selectedFilter.style);
            queryParams.put("action", selectedFilter.action);

            HCDebugUtil.applyHCDebugSelectOption(context, "ad_scene");
            HCDebugUtil.applyHCDebugApiType(context, "native_api");
            HCDebugUtil.applyHCDebugSceneType(context, sceneType);
            HCDebugUtil.applyHCDebugApiInitiallyQueryParams(context, queryParams);
        } else {
            // With no usable filter the API type and scene type are overwritten with empty
            // strings; the select option and query params are left as they were.
            HCDebugUtil.applyHCDebugApiType(context, "");
            HCDebugUtil.applyHCDebugSceneType(context, "");
        }

        // The config JSON is written in both branches, so the saved screen state always follows
        // the switches even when no filter applies.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(KEY_CONFIG_DATA, createConfigData());
            HCDebugUtil.applyHCDebugApiConfig(context, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the inner JSON for the first checked scene: ad_scene holds the scene name, ad_style
     * the chosen category text, and ad_filter a JSON object encoded as a string. With no scene
     * checked the result is "{}".
     */
    private String createConfigData() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject adFilterJSONObject = new JSONObject();
            if (mSplashSwitch != null && mSplashSwitch.isChecked() && mSplashAdCategoryAdapter != null && mSplashAdFilterAdapter != null) {
                jsonObject.put(KEY_AD_SCENE, "开屏");
                jsonObject.put(KEY_AD_STYLE, getSelectContent(mSplashAdCategorySpinner, mSplashAdCategoryAdapter));
                // If the filter position is invalid, ad_filter is still written, as "{}"; on
                // restore its action and style read as empty and match no filter.
                int selectedPosition = mSplashAdFilterSpinner.getSelectedItemPosition();
                if (selectedPosition >= 0 && selectedPosition < mSplashAdFilterAdapter.getCount()) {
                    AdFilter filter = (AdFilter) mSplashAdFilterAdapter.getItem(selectedPosition);
                    adFilterJSONObject.put("action", filter.action);
                    adFilterJSONObject.put("style", filter.style);
                }
                // Stored as a string rather than a nested object, which is why loadSavedConfig
                // parses this value a second time. Example:
                // {"ad_scene":"原生","ad_style":"横版视频","ad_filter":"{\"action\":\"download\",\"style\":\"74\"}"}.
                jsonObject.put(KEY_AD_FILTER, adFilterJSONObject.toString());
            } else if (mNativeSwitch != null && mNativeSwitch.isChecked() && mNativeAdCategoryAdapter != null && mNativeAdFilterAdapter != null) {
                jsonObject.put(KEY_AD_SCENE, "原生");
                jsonObject.put(KEY_AD_STYLE, getSelectContent(mNativeAdCategorySpinner, mNativeAdCategoryAdapter));
                int selectedPosition = mNativeAdFilterSpinner.getSelectedItemPosition();
                if (selectedPosition >= 0 && selectedPosition < mNativeAdFilterAdapter.getCount()) {
                    AdFilter filter = (AdFilter) mNativeAdFilterAdapter.getItem(selectedPosition);
                    adFilterJSONObject.put("action", filter.action);
                    adFilterJSONObject.put("style", filter.style);
                }
                jsonObject.put(KEY_AD_FILTER, adFilterJSONObject.toString());
            } else if (mInterstitialSwitch != null && mInterstitialSwitch.isChecked() && mInterstitialAdCategoryAdapter != null && mInterstitialAdFilterAdapter != null) {
                jsonObject.put(KEY_AD_SCENE, "插屏");
                jsonObject.put(KEY_AD_STYLE, getSelectContent(mInterstitialAdCategorySpinner, mInterstitialAdCategoryAdapter));
                int selectedPosition = mInterstitialAdFilterSpinner.getSelectedItemPosition();
                if (selectedPosition >= 0 && selectedPosition < mInterstitialAdFilterAdapter.getCount()) {
                    AdFilter filter = (AdFilter) mInterstitialAdFilterAdapter.getItem(selectedPosition);
                    adFilterJSONObject.put("action", filter.action);
                    adFilterJSONObject.put("style", filter.style);
                }
                jsonObject.put(KEY_AD_FILTER, adFilterJSONObject.toString());
            } else if (mRewardVideoSwitch != null && mRewardVideoSwitch.isChecked() && mRewardVideoAdCategoryAdapter != null && mRewardVideoAdFilterAdapter != null) {
                jsonObject.put(KEY_AD_SCENE, "激励视频");
                jsonObject.put(KEY_AD_STYLE, getSelectContent(mRewardVideoAdCategorySpinner, mRewardVideoAdCategoryAdapter));
                int selectedPosition = mRewardVideoAdFilterSpinner.getSelectedItemPosition();
                if (selectedPosition >= 0 && selectedPosition < mRewardVideoAdFilterAdapter.getCount()) {
                    AdFilter filter = (AdFilter) mRewardVideoAdFilterAdapter.getItem(selectedPosition);
                    adFilterJSONObject.put("action", filter.action);
                    adFilterJSONObject.put("style", filter.style);
                }
                jsonObject.put(KEY_AD_FILTER, adFilterJSONObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Returns the toString of the spinner's selected item, or null for a null spinner or adapter
     * or an invalid position. In createConfigData a null value makes org.json drop the ad_style
     * key, which then reads back as empty.
     */
    private String getSelectContent(Spinner spinner, BaseSpinnerAdapter adapter) {
        if (spinner != null && adapter != null) {
            int selectedPosition = spinner.getSelectedItemPosition();
            if (selectedPosition >= 0 && selectedPosition < adapter.getCount()) {
                return adapter.getItem(selectedPosition).toString();
            }
        }
        return null;
    }

    /**
     * Used by the back button; the toast uses the application context, since the activity is
     * finished right after.
     */
    private void performDestroyActions() {
        saveDebugConfigData();
        Toast.makeText(EngineContextHolder.getAppContext(), "保存配置成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Restores a saved selection: parses the outer JSON, then the inner config string, checks the
     * saved scene's switch, and if a style and filter were saved, selects that style and that
     * filter. Any parse failure is printed and leaves the screen in its initial state.
     */
    private void loadSavedConfig() {
        try {
            Context context = EngineContextHolder.getAppContext();
            String savedConfig = HCDebugUtil.getHCDebugApiConfig(context);
            if (savedConfig != null && !savedConfig.isEmpty()) {
                JSONObject jsonObject = new JSONObject(savedConfig);
                // optString returns an empty string for a missing key, so the isEmpty checks below
                // decide the flow; a saved "{}" yields empty scene and style and restores nothing.
                String jsonStr = jsonObject.optString(KEY_CONFIG_DATA);
                if (jsonStr != null && !jsonStr.isEmpty()) {
                    JSONObject configData = new JSONObject(jsonStr);
                    String adStyle = configData.optString(KEY_AD_STYLE);
                    String adScene = configData.optString(KEY_AD_SCENE);
                    if (!adScene.isEmpty()) {
                        switch (adScene) {
                            case "开屏":
                                // setChecked(true) fires the switch's listener when the state
                                // changes, which enables its spinners and unchecks the other
                                // scenes; the card and color are then applied directly as well.
                                mSplashSwitch.setChecked(true);
                                updateCardBackground(mSplashCardLayout, true, "splash");
                                updateSwitchColor(mSplashSwitch, true, "#9C27B0");
                                break;
                            case "原生":
                                mNativeSwitch.setChecked(true);
                                updateCardBackground(mNativeCardLayout, true, "native");
                                updateSwitchColor(mNativeSwitch, true, "#2196F3");
                                break;
                            case "插屏":
                                mInterstitialSwitch.setChecked(true);
                                updateCardBackground(mInterstitialCardLayout, true, "interstitial");
                                updateSwitchColor(mInterstitialSwitch, true, "#FF9800");
                                break;
                            case "激励视频":
                                mRewardVideoSwitch.setChecked(true);
                                updateCardBackground(mRewardVideoCardLayout, true, "reward");
                                updateSwitchColor(mRewardVideoSwitch, true, "#4CAF50");
                                break;
                        }
                    }
                    String adFilterJsonStr = configData.optString(KEY_AD_FILTER);
                    // Style and filter are restored only when both were saved; an empty adScene
                    // here matches no case below.
                    if (adStyle != null && !adStyle.isEmpty() && adFilterJsonStr != null && !adFilterJsonStr.isEmpty()) {
                        JSONObject adFilterJson = new JSONObject(adFilterJsonStr);
                        String savedFilterAction = adFilterJson.optString("action");
                        String savedFilterStyle = adFilterJson.optString("style");
                        // Rebuilt with the same style-then-action order as the tables, so
                        // setSelectedFilterItem can compare it field by field.
                        AdFilter savedAdFilter = new AdFilter(savedFilterStyle, savedFilterAction);

                        switch (adScene) {
                            case "开屏":
                                setSelectedSpinnerItem(mSplashAdCategorySpinner, mSplashAdCategoryAdapter, adStyle);
                                // Called directly, not left to the category spinner's
                                // item-selected callback, so the filter adapter already holds the
                                // matching list when setSelectedFilterItem searches it on the next
                                // line.
                                updateFilterListForScene("开屏", adStyle);
                                setSelectedFilterItem(mSplashAdFilterSpinner, mSplashAdFilterAdapter, savedAdFilter);
                                break;
                            case "原生":
                                setSelectedSpinnerItem(mNativeAdCategorySpinner, mNativeAdCategoryAdapter, adStyle);
                                updateFilterListForScene("原生", adStyle);
                                setSelectedFilterItem(mNativeAdFilterSpinner, mNativeAdFilterAdapter, savedAdFilter);
                                break;
                            case "插屏":
                                setSelectedSpinnerItem(mInterstitialAdCategorySpinner, mInterstitialAdCategoryAdapter, adStyle);
                                updateFilterListForScene("插屏", adStyle);
                                setSelectedFilterItem(mInterstitialAdFilterSpinner, mInterstitialAdFilterAdapter, savedAdFilter);
                                break;
                            case "激励视频":
                                setSelectedSpinnerItem(mRewardVideoAdCategorySpinner, mRewardVideoAdCategoryAdapter, adStyle);
                                updateFilterListForScene("激励视频", adStyle);
                                setSelectedFilterItem(mRewardVideoAdFilterSpinner, mRewardVideoAdFilterAdapter, savedAdFilter);
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects the first item whose toString equals target; if none matches, the spinner keeps its
     * current position.
     */
    private void setSelectedSpinnerItem(Spinner spinner, BaseSpinnerAdapter adapter, String target) {
        if (spinner == null || adapter == null || target == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item != null && target.equals(item.toString())) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Selects the first AdFilter whose style and action both equal the target's. Both fields are
     * needed: in "开屏_竖版视频" both entries have style "92", so a saved download filter matches only
     * position 1. No match leaves the selection as it was.
     */
    private void setSelectedFilterItem(Spinner spinner, BaseSpinnerAdapter adapter, AdFilter target) {
        if (spinner == null || adapter == null || target == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof AdFilter) {
                AdFilter filter = (AdFilter) item;
                // target.style and target.action come from optString, so they are non-null strings
                // here.
                if (target.style.equals(filter.style) && target.action.equals(filter.action)) {
                    spinner.setSelection(i);
                    break;
                }
            }
        }
    }
}
