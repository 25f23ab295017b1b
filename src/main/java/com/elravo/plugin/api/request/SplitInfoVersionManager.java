/*
 * Tracks the current split-info version. A plain text file named version under the root folder
 * holds it, next to a qigsaw_<version>.json copy of each recorded config. Readers get the recorded
 * version or fall back to the default. updateVersion copies the config before it rewrites the
 * version file, so a failed copy leaves the old version current.
 */
package com.elravo.plugin.api.request;

import com.elravo.plugin.api.common.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the split-info versions: the default one that the app's assets hold, and the current one,
 * recorded with its config under the root folder when an update is taken.
 */
public class SplitInfoVersionManager {
    private static final String VERSION_FILE = "version";

    private final File rootDir;
    private final String defaultVersion;

    SplitInfoVersionManager(File rootDir, String defaultVersion) {
        this.rootDir = rootDir;
        this.defaultVersion = defaultVersion;
    }

    public File getRootDir() {
        return rootDir;
    }

    public String getDefaultVersion() {
        return defaultVersion;
    }

    /**
     * The last recorded version, or the default one when none is.
     */
    public String getCurrentVersion() {
        File versionFile = new File(rootDir, VERSION_FILE);
        if (versionFile.isFile()) {
            try {
                // Trimming drops whitespace such as a trailing newline; an empty file counts as no
                // record and gives the default.
                String version = FileUtil.readString(new FileInputStream(versionFile)).trim();
                if (!version.isEmpty()) {
                    return version;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return defaultVersion;
    }

    File getSplitInfoFile(String version) {
        // Same qigsaw_<version>.json naming as the default config in assets.
        return new File(rootDir, "qigsaw_" + version + ".json");
    }

    /**
     * Keeps a copy of the config as the given version's and makes that version the current one.
     */
    public boolean updateVersion(String newVersion, File splitInfoFile) {
        // The folder is created on the first update; if it cannot be made, nothing is written.
        if (!rootDir.isDirectory() && !rootDir.mkdirs()) {
            return false;
        }
        try {
            FileUtil.copyFile(splitInfoFile, getSplitInfoFile(newVersion));
            // Replaces the version file's content with the new version's UTF-8 bytes; this runs
            // only after the config copy succeeded.
            FileUtil.copyFile(new ByteArrayInputStream(newVersion.getBytes(StandardCharsets.UTF_8)),
                    new FileOutputStream(new File(rootDir, VERSION_FILE)));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
