/*
 * Turns the ad scene picked in the debug float panel into a scene type string for the "xss_api"
 * API type. The first checked radio button among four decides which spinner's position is read;
 * that position indexes mAdSceneList, and the label's text picks one of two scene types, or null.
 */
package com.elravo.sdk.dg.floating;

import android.content.Context;
import android.util.AttributeSet;

import com.elravo.baseutil.StringUtil;

/**
 * Noah 调试工具 FloatView
 */
public class HCDebugXssFloatConfigView extends BaseHCDebugFloatConfigView {
    public HCDebugXssFloatConfigView(Context context) {
        super(context);
    }

    public HCDebugXssFloatConfigView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HCDebugXssFloatConfigView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getApiType() {
        return "xss_api";
    }

    @Override
    public String getSelectedSceneType() {
        // Stays -1 when no radio button is checked, which skips the lookup. All four spinners
        // index the same mAdSceneList, so each must list scenes in its order.
        int position = -1;
        if (mRbAdScene.isChecked()) {
            position = mSpAdScene.getSelectedItemPosition();
        } else if (mRbAdLoop.isChecked()) {
            position = mSpAdSceneLoop.getSelectedItemPosition();
        } else if (mRbCustomAdId.isChecked()) {
            position = mSpCustomAdIdScene.getSelectedItemPosition();
        } else if (mRbAdActionFirst.isChecked()) {
            position = mSpAdActionFirstScene.getSelectedItemPosition();
        }
        String selectedAdSceneType = null;
        if (position >= 0) {
            selectedAdSceneType = mAdSceneList.get(position);
        }
        // "列表页" is tested first, so a label holding both substrings gets xss_scene_info_flow; any
        // other label yields null.
        if (StringUtil.isNotEmpty(selectedAdSceneType)) {
            if (selectedAdSceneType.contains("列表页")) {
                return "xss_scene_info_flow";
            }
            if (selectedAdSceneType.contains("合一页")) {
                return "xss_scene_uvc_full_video";
            }
        }
        return null;
    }
}
