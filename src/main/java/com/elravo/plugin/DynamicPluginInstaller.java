/*
 * Downloads a plugin archive, checks it against an expected fingerprint, unpacks it and installs
 * the split APKs it holds through the Qigsaw split framework. downloadInstallPlugin reuses a
 * matching cached file or downloads to a temporary file and renames it. Both paths then go to
 * unzipPlugin and updatePlugin. updatePlugin takes the JSON config out of the unpacked map, copies
 * each split's APK into the path manager's directories and installs it. It can also merge the new
 * split entry into the current Qigsaw config before asking Qigsaw to update. Every outcome is
 * reported through the request's IProcessCallBack, reached by reflection, as an integer status and
 * an optional message.
 */
package com.elravo.plugin;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.elravo.api.DownloadPluginRequest;
import com.elravo.api.NoahSdk;
import com.elravo.api.RPCReflecter;
import com.elravo.api.delegate.ISdkDebugDelegator;
import com.elravo.logger.util.RunLog;
import com.elravo.plugin.api.common.FileUtil;
import com.elravo.plugin.api.core.Qigsaw;
import com.elravo.plugin.api.install.SplitInstallerImpl;
import com.elravo.plugin.api.request.SplitDetails;
import com.elravo.plugin.api.request.SplitInfo;
import com.elravo.plugin.api.request.SplitInfoManager;
import com.elravo.plugin.api.request.SplitInfoManagerService;
import com.elravo.plugin.api.request.SplitPathManager;
import com.elravo.plugin.api.request.SplitUpdateReporterManager;
import com.elravo.sdk.iso.ReflectInvoker;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicPluginInstaller {
    private static final String TAG = "sdk-dynamic-install";
    private static final String UPDATE_CONFIG_JSON_NAME = "updateConfig";
    private static final String PLUGIN_DOWNLOAD_DIR = "/noah_ads/dynamic_plugin/sdk_download";
    private static final String UPDATE_CONFIG_JSON_DIC = "/noah_ads/dynamic_plugin/update";
    private static final String UPDATE_TEMP_SPLITS_CONFIG = "tmp_update_splits_configs";
    /**
     * Number of newest entries kept in the download directory; deleteRedundantDirs removes
     * everything older.
     */
    private static final int MAX_SPLIT_CACHE_SIZE = 10;
    /**
     * Process-wide counter that gives each download a distinct temporary name, e.g. "<name>_0.tmp"
     * then "<name>_1.tmp", so a second download of the same URL does not write into the first
     * one's file.
     */
    private static int sTempPluginFileCursor = 0;

    /**
     * Deletes one file or empty directory; returns false for an empty path without touching the
     * file system.
     */
    public static boolean delete(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.delete();
    }

    /**
     * Deletes everything traverse lists, in that order. Returns true only if every delete
     * succeeded, so a path that does not exist gives an empty list and true.
     */
    public static boolean deleteAll(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        boolean flag = true;
        List<File> files = traverse(filePath);
        for (File file : files) {
            flag &= file.delete();
        }
        return flag;
    }

    /**
     * Lists a file, or a directory tree, iteratively with a stack instead of recursion. Missing or
     * empty paths give an empty list.
     */
    public static List<File> traverse(String filePath) {
        List<File> files = new ArrayList<>();
        if (TextUtils.isEmpty(filePath)) {
            return files;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return files;
        }
        if (file.isDirectory()) {
            Stack<File> fileStack = new Stack<>();
            fileStack.add(file);
            while (!fileStack.isEmpty()) {
                File pop = fileStack.pop();
                // Every entry is inserted at the front, so anything found later, including all
                // children of this directory, comes before it. The root directory therefore ends
                // up last, and deleting in list order empties each directory before deleting it.
                files.add(0, pop);
                File[] childFiles = pop.listFiles();
                if (childFiles != null) {
                    for (File childFile : childFiles) {
                        if (childFile.isDirectory()) {
                            fileStack.push(childFile);
                        } else {
                            files.add(0, childFile);
                        }
                    }
                }
            }
        } else if (file.isFile()) {
            files.add(file);
        }
        return files;
    }

    /**
     * Keeps only the MAX_SPLIT_CACHE_SIZE most recently modified entries of a directory. With 13
     * entries, the three oldest are deleted and nothing happens at 10 or fewer.
     */
    private static void deleteRedundantDirs(File dir) {
        if (!dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        if (files.length <= MAX_SPLIT_CACHE_SIZE) {
            return;
        }
        // Sorts newest first, so the entries past the limit are the oldest ones.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                if (o1.lastModified() < o2.lastModified()) {
                    return 1;
                } else if (o1.lastModified() == o2.lastModified()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        for (int i = MAX_SPLIT_CACHE_SIZE; i < files.length; i++) {
            FileUtil.deleteDir(files[i]);
        }
    }

    /**
     * Entry point. Reads downloadUrl, pluginMd5 and processCallBack from the request by reflection
     * and reports status 0 at once. An empty URL or checksum, or a URL that FileUtil.getMD5 cannot
     * turn into a name, ends with status 8.
     */
    public static void downloadInstallPlugin(final Context context, final DownloadPluginRequest request) {
        final String url = (String) ReflectInvoker.getFieldValue(request, "com.elravo.api.DownloadPluginRequest", "downloadUrl", "Ljava/lang/String;");
        final String md5 = (String) ReflectInvoker.getFieldValue(request, "com.elravo.api.DownloadPluginRequest", "pluginMd5", "Ljava/lang/String;");
        final DownloadPluginRequest.IProcessCallBack callBack = (DownloadPluginRequest.IProcessCallBack) ReflectInvoker.getFieldValue(request, "com.elravo.api.DownloadPluginRequest", "processCallBack", "Lcom/elravo/api/DownloadPluginRequest$IProcessCallBack;");
        ReflectInvoker.callMethod(callBack, new Object[]{0, null}, "com.elravo.api.DownloadPluginRequest$IProcessCallBack", "onProcess", "(ILjava/lang/String;)V");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5)) {
            ReflectInvoker.callMethod(callBack, new Object[]{8, null}, "com.elravo.api.DownloadPluginRequest$IProcessCallBack", "onProcess", "(ILjava/lang/String;)V");
            return;
        }
        // The local file name comes from the URL, so the same URL always maps to the same cached
        // file under PLUGIN_DOWNLOAD_DIR.
        String pluginName = FileUtil.getMD5(url);
        if (TextUtils.isEmpty(pluginName)) {
            ReflectInvoker.callMethod(callBack, new Object[]{8, null}, "com.elravo.api.DownloadPluginRequest$IProcessCallBack", "onProcess", "(ILjava/lang/String;)V");
            return;
        }

        // When the debug delegator reports its switch on and a debug APK exists under the app's
        // external files directory, that file is used in place of the cached download path.
        ISdkDebugDelegator iSdkDebugDelegator = (ISdkDebugDelegator) ReflectInvoker.invokeStaticMethod(new Object[0], "com.elravo.api.SdkDebugEnvoy", "getInstance", "()Lcom/elravo/api/delegate/ISdkDebugDelegator;");
        boolean isDelegate = (Boolean) ReflectInvoker.invokeMethod(iSdkDebugDelegator, new Object[0], "com.elravo.api.delegate.ISdkDebugDelegator", "isDDDOpen", "()Z");

        String path = "";
        if (isDelegate) {
            File sdcard = context.getExternalFilesDir(null);
            if (sdcard != null) {
                File sdcardFile = new File(sdcard.getPath() + "/fck/noah-debug-plugin.apk");
                if (sdcardFile.exists() && sdcardFile.isFile()) {
                    Log.println(Log.VERBOSE, "debug-fck", "fck apk exist start install");
                    path = sdcardFile.getPath();
                }
            }
        }

        if (TextUtils.isEmpty(path)){
            path = context.getFilesDir() + PLUGIN_DOWNLOAD_DIR + File.separator + pluginName;
        }
        final String curPluginPath = path;
        File curPluginFile = new File(curPluginPath);
        // A cached file whose fingerprint matches the expected checksum is installed directly with
        // status 3 and no download. A file that does not match is deleted and downloaded again.
        if (curPluginFile.exists()) {
            if (md5.equalsIgnoreCase(getFileFingerPrint(curPluginPath))) {
                RunLog.i(TAG, "has already download plugin and check file md5 success");
                ReflectInvoker.callMethod(callBack, new Object[]{3, null}, "com.elravo.api.DownloadPluginRequest$IProcessCallBack", "onProcess", "(ILjava/lang/String;)V");
                Map<String, File> splits = unzipPlugin(curPluginPath);
                updatePlugin(context, splits, request);
                return;
            } else {
                RunLog.i(TAG, "file exist and check success, no need download, path = " + curPluginPath);
                curPluginFile.delete();
            }
        }
        // Downloads to a temporary name first, so the final path only ever holds a file that
        // passed the checksum check.
        final String curTempPluginPath = curPluginPath + "_" + (sTempPluginFileCursor++) + ".tmp";
        ReflectInvoker.callMethod(callBack, new Object[]{4, null}, "com.elravo.api.DownloadPluginRequest$IProcessCallBack", "onProcess", "(ILjava/lang/String;)V");
        // Runs when the download finishes. Status 5 means success, 7 a checksum mismatch with both
        // values joined by "---", 9 a failed rename and 6 a failed download. Status 6 carries the
        // downloader's message, or "sdk unknown" when there is no result.
        PluginDownloadUtil.download(request, curTempPluginPath, new PluginDownloadUtil.IDownloadCallBack() {
            @Override
            public void onDownloadResult(Pair<Boolean, String> resultInfo) {
                if (resultInfo != null && resultInfo.first) {
                    ReflectInvoker.callMethod(callBack, new Object[]{5, null}, "com.elravo.api.DownloadPluginRequest$IProcessCallBack", "onProcess", "(ILjava/lang/String;)V");
                    String fileMD5 = getFileFingerPrint(curTempPluginPath);
                    // On a mismatch the temporary file is left in place and the method returns
                    // before the cache is trimmed.
                    if (!md5.equalsIgnoreCase(fileMD5)) {
                        RunLog.i(TAG, "download plugin success but md5 check failed");
                        ReflectInvoker.callMethod(callBack, new Object[]{7, fileMD5 + "---" + md5}, "com.elravo.api.DownloadPluginRequest$IProcessCallBack", "onProcess", "(ILjava/lang/String;)V");
                        return;
                    }
                    // The rename moves the checked file to its final cached path; only after that
                    // is it unpacked and installed.
                    boolean isRename = new File(curTempPluginPath).renameTo(new File(curPluginPath));
                    if (isRename) {
                        RunLog.i(TAG, "download plugin and check file md5 success");
                        Map<String, File> splits = unzipPlugin(curPluginPath);
                        updatePlugin(context, splits, request);
                    } else {
                        delete(curTempPluginPath);
                        RunLog.i(TAG, "download plugin success but rename file failed");
                        ReflectInvoker.callMethod(callBack, new Object[]{9, null}, "com.elravo.api.DownloadPluginRequest$IProcessCallBack", "onProcess", "(ILjava/lang/String;)V");
                    }
                } else {
                    RunLog.i(TAG, "download plugin fail url = " + url);
                    ReflectInvoker.callMethod(callBack, new Object[]{6, resultInfo != null ? resultInfo.second : "sdk unknown"}, "com.elravo.api.DownloadPluginRequest$IProcessCallBack", "onProcess", "(ILjava/lang/String;)V");
                }
                // Trims the download directory after every finished download, whatever the
                // outcome.
                deleteRedundantDirs(new File(context.getFilesDir() + PLUGIN_DOWNLOAD_DIR));
            }
        });
    }

    /**
     * Builds a hex string from at most 30 bytes rather than hashing the whole file. Files under 30
     * bytes are encoded whole. Longer files give 10 bytes from the start, 10 around the middle and
     * the last 10. Returns "" for a missing file or any error.
     */
    public static String getFileFingerPrint(String filePath) {
        File file = new File(filePath);
        RandomAccessFile randomAccessFile = null;
        try {
            if (!file.exists()) {
                return "";
            }
            long currentLength = file.length();
            if (currentLength < 30) {
                byte[] all = new byte[(int) currentLength];
                randomAccessFile = new RandomAccessFile(file, "r");
                randomAccessFile.read(all);
                return byteToHexString(all);
            } else {
                byte[] start = new byte[10];
                randomAccessFile = new RandomAccessFile(file, "r");
                randomAccessFile.read(start);
                String startHex = byteToHexString(start);
                // For a 100-byte file this reads bytes 45 to 54 after reading 0 to 9, then bytes
                // 90 to 99, giving 60 hex characters in all.
                randomAccessFile.seek(currentLength / 2 - 5);
                byte[] middle = new byte[10];
                randomAccessFile.read(middle);
                String middleHex = byteToHexString(middle);
                randomAccessFile.seek(currentLength - 10);
                byte[] end = new byte[10];
                randomAccessFile.read(end);
                return startHex + middleHex + byteToHexString(end);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Treats an APK as already present only if it is a readable regular file whose length equals
     * the expected size; the content is not compared.
     */
    public static boolean isSplitApkExist(File apkFile, long size) {
        if (apkFile != null && apkFile.exists() && apkFile.canRead() && apkFile.isFile() && apkFile.length() == size) {
            return true;
        }
        return false;
    }

    /**
     * Reads a whole file into memory; returns null for a null file or on any read error.
     */
    public static byte[] readFileToBytes(File file) {
        if (file == null) {
            return null;
        }
        InputStream in = null;
        ByteArrayOutputStream bos = null;
        try {
            in = new FileInputStream(file);
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the first key ending in "json" out of the map and returns its file, so the remaining
     * entries are APK archives only. With HashMap keys the choice among several JSON entries
     * follows map order.
     */
    public static File removeConfigFile(final Map<String, File> splits) {
        if (splits == null) {
            return null;
        }
        Iterator<String> it = splits.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            if (key.toLowerCase().endsWith("json")) {
                File configFile = splits.get(key);
                it.remove();
                return configFile;
            }
        }
        return null;
    }

    private static void safeClose(Closeable io) {
        try {
            if (io != null) {
                io.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Extracts only entries ending in "json" or "zip" into "<targetPath>_src/", which is wiped
     * first. Map keys are the entry names lower-cased in the default locale, so callers must look
     * entries up in that form.
     */
    public static Map<String, File> unzipPlugin(String targetPath) {
        Map<String, File> map = new HashMap<>();
        if (TextUtils.isEmpty(targetPath)) {
            return map;
        }

        String unzipPath = targetPath + "_src/";
        if (new File(unzipPath).exists()) {
            deleteAll(unzipPath);
        }
        File unzipFileDir = new File(unzipPath);
        if (!unzipFileDir.exists()) {
            unzipFileDir.mkdirs();
        }
        FileOutputStream out = null;
        ZipInputStream zipInput = null;
        try {
            zipInput = new ZipInputStream(new FileInputStream(targetPath));
            ZipEntry entry = null;
            while ((entry = zipInput.getNextEntry()) != null) {
                // The lower-cased name is also used as the file name on disk, so the file name and
                // the map key always match.
                String entryName = entry.getName().toLowerCase(Locale.getDefault());
                if (!(entryName.endsWith("json") || entryName.endsWith("zip"))) {
                    continue;
                }
                // skip entries that would be written outside the unzip directory
                if (!new File(unzipPath + entryName).getCanonicalPath()
                        .startsWith(unzipFileDir.getCanonicalPath() + File.separator)) {
                    continue;
                }
                out = new FileOutputStream(unzipPath + entryName);
                int len;
                byte buff[] = new byte[16 * 1024];
                while ((len = zipInput.read(buff, 0, buff.length)) != -1) {
                    out.write(buff, 0, len);
                }
                // The entry is recorded only after its bytes are fully copied.
                map.put(entryName, new File(unzipPath + entryName));
                out.flush();
                safeClose(out);
            }
        } catch (Throwable t) {
            // Any error empties the map, so callers get either every extracted entry or none;
            // updatePlugin then reports status 10.
            map.clear();
            t.printStackTrace();
        } finally {
            safeClose(zipInput);
            safeClose(out);
        }
        return map;
    }

    /**
     * Installs unpacked splits in a fixed order: read and store the config, build split details,
     * copy and install each split's APKs, then update the Qigsaw config. Each early exit reports
     * its own status code, and any exception ends with status 20 and its message.
     */
    private static void updatePlugin(Context context, Map<String, File> splits, DownloadPluginRequest request) {
        DownloadPluginRequest.IProcessCallBack callBack = (DownloadPluginRequest.IProcessCallBack) ReflectInvoker.getFieldValue(request, "com.elravo.api.DownloadPluginRequest", "processCallBack", "Lcom/elravo/api/DownloadPluginRequest$IProcessCallBack;");
        try {
            File configFile = removeConfigFile(splits);
            if (configFile == null) {
                RunLog.i(TAG, "update plugin but configFile is null");
                StringBuilder splitNames = new StringBuilder();
                if (splits != null) {
                    for (String key : splits.keySet()) {
                        splitNames.append(key);
                    }
                }
                ReflectInvoker.callMethod(callBack, new Object[]{10, splitNames.toString()}, "com.elravo.api.DownloadPluginRequest$IProcessCallBack", "onProcess", "(ILjava/lang/String;)V");
                return;
            }
            byte[] configBytes = readFileToBytes(configFile);
            String configStr = configBytes != null ? new String(configBytes) : null;
            if (TextUtils.isEmpty(configStr)) {
                RunLog.i(TAG, "update plugin but config is null");
                ReflectInvoker.callMethod(callBack, new Object[]{11, null}, "com.elravo.api.DownloadPluginRequest$IProcessCallBack", "onProcess", "(ILjava/lang/String;)V");
                return;
            }
            JSONObject qigsawConfigObj = new JSONObject(configStr);
            // Uses the config's "new_split_version" and falls back to the config file name without
            // its extension; "1.2.0.json" gives "1.2.0".
            String newVersion = qigsawConfigObj.optString("new_split_version", configFile.getName().substring(0, configFile.getName().lastIndexOf(".")));
            if (TextUtils.isEmpty(newVersion)) {
                RunLog.i(TAG, "update plugin but new version name is null");
                ReflectInvoker.callMethod(callBack, new Object[]{12, configFile.getName()}, "com.elravo.api.DownloadPluginRequest$IProcessCallBack", "onProcess", "(ILjava/lang/String;)V");
                return;
            }
            // The config is copied to a fixed file under the app's files directory, and split
            // details are parsed from that copy rather than from the unpacked file.
            File newConfigFile = new File(context.getFilesDir() + UPDATE_CONFIG_JSON_DIC, UPDATE_CONFIG_JSON_NAME);
            if (!newConfigFile.getParentFile().exists() && !newConfigFile.getParentFile().mkdirs()) {
                ReflectInvoker.callMethod(callBack, new Object[]{13, null}, "com.elravo.api.DownloadPluginRequest$IProcessCallBack", "onProcess", "(ILjava/lang/String;)V");
                return;
            }
            boolean ret = RPCReflecter.writeFile(newConfigFile, configStr, false);
            if (!ret) {
                RunLog.i(TAG, "update plugin but new config file is null");
                ReflectInvoker.callMethod(callBack, new Object[]{14, null}, "com.elravo.api.DownloadPluginRequest$IProcessCallBack", "onProcess", "(ILjava/lang/String;)V");
                return;
            }
            // Creates and registers a SplitInfoManager only when none is registered yet, so a
            // manager set up earlier is reused.
            SplitInfoManager splitInfoManager = SplitInfoManagerService.getInstance();
            if (splitInfoManager == null) {
                splitInfoManager = SplitInfoManagerService.createSplitInfoManager(context, true);
                SplitInfoManagerService.setSplitInfoManager(splitInfoManager);
            }
            final SplitDetails splitDetails = splitInfoManager.createSplitDetailsForJsonFile(newConfigFile.getAbsolutePath());
            if (splitDetails == null) {
                RunLog.i(TAG, "update plugin but splitDetails is null");
                ReflectInvoker.callMethod(callBack, new Object[]{16, null}, "com.elravo.api.DownloadPluginRequest$IProcessCallBack", "onProcess", "(ILjava/lang/String;)V");
                return;
            }

            SplitPathManager.install(context);
            SplitPathManager splitPathManager = SplitPathManager.require();
            Collection<SplitInfo> splitInfos = splitDetails.getSplitInfoListing().getSplitInfoMap().values();
            if (splitInfos.isEmpty()) {
                RunLog.i(TAG, "update plugin but splits is empty");
                ReflectInvoker.callMethod(callBack, new Object[]{17, null}, "com.elravo.api.DownloadPluginRequest$IProcessCallBack", "onProcess", "(ILjava/lang/String;)V");
                return;
            }
            SplitInstallerImpl installer = new SplitInstallerImpl(context, false);
            for (SplitInfo splitInfo : splitInfos) {
                String splitName = splitInfo.getSplitName();
                List<SplitInfo.ApkData> apkDataList = splitInfo.getApkDataList(context);
                if (apkDataList != null) {
                    for (SplitInfo.ApkData apkData : apkDataList) {
                        String abi = apkData.getAbi();
                        String md5 = apkData.getMd5();
                        String apkName = splitName + "-" + abi + ".apk";
                        // Master APKs go to the split's master directory and ABI-specific APKs to
                        // its ABI directory; the file is named "<split>-<abi>.apk".
                        File splitApkFile = "master".equals(abi) ? splitPathManager.getSplitMasterDir(splitInfo) : splitPathManager.getSplitAbiDir(context, splitInfo);
                        if (splitApkFile == null) {
                            ReflectInvoker.callMethod(callBack, new Object[]{18, abi + "-" + md5}, "com.elravo.api.DownloadPluginRequest$IProcessCallBack", "onProcess", "(ILjava/lang/String;)V");
                            return;
                        }
                        String apkStorageDir = splitApkFile.getAbsolutePath();
                        // Each APK's source archive is looked up by its checksum plus ".zip". If
                        // no such entry was unpacked, copying is skipped and the split is still
                        // passed to the installer.
                        File apkSrcFile = splits.get(md5 + ".zip");
                        if (apkSrcFile != null) {
                            File apkFile = new File(apkStorageDir, apkName);
                            // Copies only when the target is missing or its size differs, so
                            // reinstalling an unchanged plugin does not rewrite APKs already in
                            // place.
                            if (!isSplitApkExist(apkFile, apkData.getSize())) {
                                FileUtil.copyFile(apkSrcFile, apkFile);
                            }
                            // Master APKs must end up read-only; if that fails, installation stops
                            // with status 19 before the split is installed.
                            if ("master".equals(abi) && !apkFile.setReadOnly()) {
                                ReflectInvoker.callMethod(callBack, new Object[]{19, "master apk only read error"}, "com.elravo.api.DownloadPluginRequest$IProcessCallBack", "onProcess", "(ILjava/lang/String;)V");
                                return;
                            }
                        }
                    }
                }
                // Each split is installed after all of its APKs have been placed.
                installer.install(false, splitInfo);
            }
            RunLog.i(TAG, "update plugin start");
            // The shared reporter is attached to this request's callback and registered before
            // Qigsaw.updateSplits, so update results reach the callback.
            final DynamicUpdateReporter reporter = DynamicUpdateReporter.getInstance();
            reporter.attach(callBack);
            SplitUpdateReporterManager.install(reporter);
            final String fromVersion = splitInfoManager.getCurrentSplitInfoVersion();
            boolean needUpdateConfig = (Boolean) ReflectInvoker.getFieldValue(request, "com.elravo.api.DownloadPluginRequest", "needUpdateConfig", "Z");
            if (needUpdateConfig) {
                String currentVersion = splitInfoManager.getSplitInfoVersionManager().getCurrentVersion();
                String defaultVersion = splitInfoManager.getSplitInfoVersionManager().getDefaultVersion();
                RunLog.i(TAG, "noah qigsaw currentVersion : %s defaultVersion : %s", currentVersion, defaultVersion);
                // The current config is read from the assets file when the current version equals
                // the default version, and from the version manager's root directory otherwise.
                String qigsawJsonContent = defaultVersion.equals(currentVersion) ?
                        readInputStreamContent(DynamicPluginInstaller.createInputStreamFromAssets(context, "noah-plugin/qigsaw_" + defaultVersion + ".json")) :
                        readInputStreamContent(new FileInputStream(new File(splitInfoManager.getSplitInfoVersionManager().getRootDir(), "qigsaw_" + currentVersion + ".json")));
                File tmpConfig = new File(context.getFilesDir() + UPDATE_CONFIG_JSON_DIC, UPDATE_TEMP_SPLITS_CONFIG);
                // When there is no current config content, for example a missing asset, the new
                // config is written unmerged and used as is.
                if (TextUtils.isEmpty(qigsawJsonContent)) {
                    if (RPCReflecter.writeFile(tmpConfig, qigsawConfigObj.toString(), false)) {
                        Qigsaw.updateSplits(context, newVersion, tmpConfig.getAbsolutePath());
                    } else {
                        reporter.onUpdateFailed(fromVersion, newVersion, -312);
                    }
                    return;
                }
                //融合
                JSONObject currentJson = new JSONObject(qigsawJsonContent);
                JSONArray currentSplits = currentJson.optJSONArray("splits");
                JSONArray newSplits = qigsawConfigObj.optJSONArray("splits");
                JSONArray updateSplits = qigsawConfigObj.optJSONArray("updateSplits");
                JSONArray resultSplits = new JSONArray();
                // Only the first entry of the new "splits" array is merged. It replaces the
                // current entry with the same splitName or is appended if none matches. Current
                // [A, B] with new [B'] gives [A, B'], and new [C'] gives [A, B, C'].
                if (newSplits != null && newSplits.length() > 0 && updateSplits != null && updateSplits.length() > 0) {
                    if (currentSplits != null && currentSplits.length() > 0) {
                        String newSplitName = newSplits.getJSONObject(0).optString("splitName");
                        boolean hasSplit = false;
                        for (int i = 0; i < currentSplits.length(); i++) {
                            if (currentSplits.getJSONObject(i).optString("splitName").equals(newSplitName)) {
                                hasSplit = true;
                                resultSplits.put(newSplits.getJSONObject(0));
                            } else {
                                resultSplits.put(currentSplits.getJSONObject(i));
                            }
                        }
                        if (!hasSplit) {
                            resultSplits.put(newSplits.getJSONObject(0));
                        }
                    } else {
                        resultSplits.put(newSplits.getJSONObject(0));
                    }
                }
                // The merged splits and the new "updateSplits" replace those in the current
                // config, which is written to a temporary file and passed to Qigsaw. An empty
                // merge result is reported as a failure instead.
                if (resultSplits.length() > 0) {
                    currentJson.remove("splits");
                    currentJson.put("splits", resultSplits);
                    currentJson.put("updateSplits", updateSplits);
                    if (RPCReflecter.writeFile(tmpConfig, currentJson.toString(), false)) {
                        Qigsaw.updateSplits(context, newVersion, tmpConfig.getAbsolutePath());
                    } else {
                        reporter.onUpdateFailed(fromVersion, newVersion, -312);
                    }
                } else {
                    reporter.onUpdateFailed(fromVersion, newVersion, -313);
                }
            } else {
                // Without a config update the result is reported as success, with the current
                // version as both the old and the new version.
                reporter.onUpdateOK(fromVersion, fromVersion, null);
            }
        } catch (Throwable t) {
            // The catch-all covers JSON, reflection and file errors from every step above, and
            // reports status 20 with the exception message.
            RunLog.i(TAG, "update plugin but stop by error: " + t.getMessage());
            ReflectInvoker.callMethod(callBack, new Object[]{20, t.getMessage()}, "com.elravo.api.DownloadPluginRequest$IProcessCallBack", "onProcess", "(ILjava/lang/String;)V");
        }
    }

    /**
     * Encodes every byte as two lower-case hex digits; 10 becomes "0a" and -1 becomes "ff".
     */
    private static String byteToHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        String hex = "";
        for (int n = 0; n < data.length; n++) {
            String h = Integer.toHexString(data[n] & 0xFF);
            if (h.length() == 1) {
                hex += ("0" + h);
            } else {
                hex += h;
            }
        }
        return hex.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Returns "" for a null stream, which is what createInputStreamFromAssets yields for a missing
     * asset. The input stream is closed once it has been read.
     */
    public static String readInputStreamContent(InputStream input) throws IOException {
        if (input == null) {
            return "";
        }
        BufferedReader streamReader = new BufferedReader(new InputStreamReader(input));
        StringBuilder responseStrBuilder = new StringBuilder();
        String inputStr;
        // readLine drops line terminators, so lines are joined with no separator; this is harmless
        // for JSON text.
        while ((inputStr = streamReader.readLine()) != null) {
            responseStrBuilder.append(inputStr);
        }
        try {
            input.close();
            streamReader.close();
        }catch(Throwable e){

        }
        return responseStrBuilder.toString();
    }

    /**
     * Opens an asset through the context's resources after NoahSdk.tryPatchTinker runs. Returns
     * null when there are no resources or the asset cannot be opened.
     */
    public static InputStream createInputStreamFromAssets(Context context, String fileName) {
        NoahSdk.tryPatchTinker(context);
        Resources resource = context.getResources();
        if (resource != null) {
            try {
                return resource.getAssets().open(fileName);
            } catch (IOException e) {
            }
        }
        return null;
    }
}
