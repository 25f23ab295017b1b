/*
 * Maps numeric ad network ids to plugin module names through a fixed table, and looks up those
 * modules' dependencies in the current split-info config. Every miss yields null or an empty list
 * instead of an exception.
 */
package com.elravo.plugin;

import com.elravo.plugin.api.request.SplitDetails;
import com.elravo.plugin.api.request.SplitInfo;
import com.elravo.plugin.api.request.SplitInfoManager;
import com.elravo.plugin.api.request.SplitInfoManagerService;

import java.util.ArrayList;
import java.util.List;

/**
 * The plugin modules of the ad networks.
 */
public class DynamicConstant {
    /**
     * Indexed by adnId; slot 0 is null, so id 0 maps to no module.
     */
    private static final String[] ADN_MODULE_NAMES = {null, "adn_tt", "adn_gdt", "adn_ks", "adn_bd", "adn_sigmob"};

    /**
     * @return the module of the ad network, or null when it has none
     */
    public static String getSupportLoadModuleName(int adnId) {
        // Bounds check: adnId 2 gives "adn_gdt", while 0, -1 or 6 give null.
        return adnId > 0 && adnId < ADN_MODULE_NAMES.length ? ADN_MODULE_NAMES[adnId] : null;
    }

    /**
     * The modules that the ad network's module depends on, as the current split-info config lists them.
     */
    public static List<String> getDependenciesModuleNames(int adnId) {
        String moduleName = getSupportLoadModuleName(adnId);
        // getInstance, unlike obtain, may give null here; that case, like an unknown module, leads
        // to an empty list.
        SplitInfoManager manager = SplitInfoManagerService.getInstance();
        SplitDetails details = moduleName == null || manager == null ? null : manager.getCurrentSplitDetails();
        SplitInfo splitInfo = details == null ? null : details.getSplitInfoListing().getSplitInfoMap().get(moduleName);
        // Copied into a fresh ArrayList, so callers may change the result without touching the
        // config.
        return splitInfo == null ? new ArrayList<String>() : new ArrayList<>(splitInfo.getDependencies());
    }
}
