/*
 * Builds a browser-style user-agent string from the SDK version, default locale, device model and
 * build id, placed into a fixed Mozilla template. The default is computed once when the class
 * initializes. getUserAgent returns the user agent read reflectively from the engine's global
 * config when that is non-empty, and this default otherwise.
 */
package com.elravo.sdk.common.net.util;

import android.os.Build;
import android.text.TextUtils;

import com.elravo.sdk.business.engine.EngineContextHolder;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.util.SdkVersion;

import java.util.Locale;

public abstract class UserAgent {

    public static String userAgentTemplate = "Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/537.16 (KHTML, like Gecko) Version/4.0 Mobile Safari/537.16";
    /**
     * Declared after the template because static fields initialize in order and buildUserAgent
     * reads the template; with the order swapped, formatting would run against a null template.
     */
    public static String defaultUserAgent = buildUserAgent();

    /**
     * Build user agent string using the version string, the system locale,
     * the device model and the build id.
     */
    public static String buildUserAgent() {
        Locale locale = Locale.getDefault();

        StringBuilder builder = new StringBuilder();

        String codeVersion = SdkVersion.getVersionName();
        if(codeVersion.length() > 0) {
            builder.append(codeVersion);
        } else {
            builder.append("1.0");
        }

        builder.append("; ");

        // add the locale e.g. de-de
        final String language = locale.getLanguage();
        if (language != null) {
            builder.append(language.toLowerCase());
            final String country = locale.getCountry();
            if (country != null) {
                builder.append("-").append(country.toLowerCase());
            }
        } else {
            builder.append("de-de");
        }

        String model = Build.MODEL;
        if (model.length() > 0) {
            builder.append("; ");
            builder.append(model);
        }

        String buildNumber = Build.ID;
        if (buildNumber.length() > 0) {
            builder.append(" Build/");
            builder.append(buildNumber);
        }

        // The builder fills the template's single %s; e.g. version 2.3, locale en_US, model M1 and
        // build ABC give "Android 2.3; en-us; M1 Build/ABC" inside the template.
        return String.format(userAgentTemplate, builder);
    }

    public static String getUserAgent() {
        // Invokes getUa twice, once to test it and once to return it; no global config, or a null
        // or empty result, falls back to the default.
        if(EngineContextHolder.getGlobalConfig() != null && !TextUtils.isEmpty((String) ReflectInvoker.invokeMethod(EngineContextHolder.getGlobalConfig(), new Object[0], "com.elravo.api.GlobalConfig", "getUa", "()Ljava/lang/String;")))
            return (String) ReflectInvoker.invokeMethod(EngineContextHolder.getGlobalConfig(), new Object[0], "com.elravo.api.GlobalConfig", "getUa", "()Ljava/lang/String;");
        else
            return getDefaultUserAgent();
    }
    public static String getDefaultUserAgent() {
        return defaultUserAgent;
    }
}
