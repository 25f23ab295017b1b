/*
 * Verifies rather than copies: the split's APKs must already lie in the folders SplitPathManager
 * gives, named by split and ABI. The first install checks each APK's size and MD5 and then creates
 * a .installed marker in the master folder; later installs see the marker and check size only, so
 * nothing is rehashed. The returned list feeds DynamicClassLoader, which uses its first entry as
 * the master APK.
 */
package com.elravo.plugin.api.install;

import android.content.Context;

import com.elravo.plugin.api.common.FileUtil;
import com.elravo.plugin.api.request.SplitInfo;
import com.elravo.plugin.api.request.SplitPathManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Installs a split whose APKs were put as &lt;split&gt;-&lt;abi&gt;.apk in the SplitPathManager folders.
 */
public class SplitInstallerImpl {
    private final Context mContext;

    /**
     * @param verifySignature whether the APK must be signed like the app; only Android's package
     *                        manager can tell, so no such check is made here
     */
    public SplitInstallerImpl(Context context, boolean verifySignature) {
        mContext = context;
    }

    /**
     * Checks each APK against the size and MD5 of its config and marks the split installed; a marked
     * split is checked by size only.
     *
     * @return the split's APKs, master first
     * @throws IOException when an APK is missing or doesn't match
     */
    public List<File> install(boolean startInstall, SplitInfo splitInfo) throws IOException {
        SplitPathManager.install(mContext);
        SplitPathManager pathManager = SplitPathManager.require();
        File masterDir = pathManager.getSplitMasterDir(splitInfo);
        if (masterDir == null) {
            throw new IOException("no folder for split " + splitInfo.getSplitName());
        }
        // The marker is named <split>.installed, e.g. adn_ks.installed in the master folder;
        // deleting it brings back the full MD5 check on the next install.
        File installedMark = new File(masterDir, splitInfo.getSplitName() + ".installed");
        boolean installed = installedMark.exists();
        List<File> apks = new ArrayList<>();
        for (SplitInfo.ApkData apkData : splitInfo.getApkDataList(mContext)) {
            // Master APKs live in the master folder; an APK of any other ABI lives in the split's
            // ABI folder.
            File dir = SplitInfo.ABI_MASTER.equals(apkData.getAbi()) ? masterDir : pathManager.getSplitAbiDir(mContext, splitInfo);
            // For split adn_ks and abi arm64-v8a the file must be named adn_ks-arm64-v8a.apk.
            File apk = new File(dir, splitInfo.getSplitName() + "-" + apkData.getAbi() + ".apk");
            // && binds tighter than ||, so this reads: size differs, or (not installed and MD5
            // differs). File.length gives 0 for a missing file, and the MD5 is only computed
            // before the marker exists.
            if (apk.length() != apkData.getSize() || !installed && !apkData.getMd5().equalsIgnoreCase(FileUtil.getMD5(apk))) {
                throw new IOException("split apk " + apk + " is missing or doesn't match its md5 " + apkData.getMd5());
            }
            apks.add(apk);
        }
        // Reached only after every APK passed, so a failed check above leaves no marker behind.
        if (!installed && !installedMark.createNewFile()) {
            throw new IOException("can't mark split " + splitInfo.getSplitName() + " installed");
        }
        return apks;
    }
}
