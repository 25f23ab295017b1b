/*
 * File helpers for the split installer: recursive delete, MD5 of strings and files, and stream
 * copying. The MD5 helpers turn read failures into an empty string, while the copy helpers throw
 * to the caller.
 */
package com.elravo.plugin.api.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

public class FileUtil {

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean deleteDir(File file) {
        // False for null or a missing path, so deleting the same folder twice reports false the
        // second time.
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles is null for a plain file, so files skip the loop; a folder's children go first
        // because File.delete fails on a non-empty folder.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        // Child failures aren't checked; if any child stayed, this delete of the folder returns
        // false.
        return file.delete();
    }

    public static boolean deleteFileSafely(File file) {
        // True also when the file was already absent; false for null or a failed delete.
        return file != null && (!file.exists() || file.delete());
    }

    /**
     * The MD5 of the string's UTF-8 bytes in lower-case hex, or "" for null.
     */
    public static String getMD5(String str) {
        if (str == null) {
            return "";
        }
        // UTF-8 fixes the bytes whatever the platform charset, so the same string always gives the
        // same hash.
        return getMD5(new ByteArrayInputStream(str.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The MD5 of the file's content in lower-case hex, or "" when it can't be read.
     */
    public static String getMD5(File file) {
        // A missing file throws FileNotFoundException, which is an IOException, so it also gives
        // "".
        try (InputStream in = new FileInputStream(file)) {
            return getMD5(in);
        } catch (IOException e) {
            return "";
        }
    }

    private static String getMD5(InputStream in) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[16 * 1024];
            int len;
            // Reads in 16 KB chunks, so large APKs are hashed without being loaded whole.
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking to 0..255 with %02x gives two digits per byte, e.g. byte -1 becomes "ff"
                // and 10 becomes "0a"; the 16 bytes make 32 characters, and Locale.ENGLISH keeps
                // the digits ASCII.
                hex.append(String.format(Locale.ENGLISH, "%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            // Catches a missing algorithm and read errors alike; the stream is not closed here,
            // its caller owns it.
            return "";
        }
    }

    /**
     * The parent folder of dest must exist.
     */
    public static void copyFile(File source, File dest) throws IOException {
        // Both new streams are handed to the two-stream copyFile, which closes them when it is
        // done.
        copyFile(new FileInputStream(source), new FileOutputStream(dest));
    }

    /**
     * Copies all of in to out and closes both.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[16 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Flushed inside try, before the close in finally, so a flush failure reaches the
            // caller.
            out.flush();
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * All of in as UTF-8 text; in is closed.
     */
    public static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // copyFile also closes the in-memory stream; decoding happens only after all bytes are
        // read, so a multi-byte character split across two chunks stays intact.
        copyFile(in, out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
