/*
 * Two reflection and file helpers that catch every exception, print its stack trace and report
 * failure through the return value instead of throwing.
 */
package com.elravo.api;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

public class RPCReflecter {

    /**
     * Writes content as UTF-8; false when the file can't be written.
     */
    public static boolean writeFile(File file, String content, boolean append) {
        // With append false an existing file is truncated; try-with-resources closes the stream on
        // success and on failure.
        try (OutputStream out = new FileOutputStream(file, append)) {
            // A null content throws here and is caught, so it also gives false.
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Calls a static method without arguments; null when it can't be called.
     */
    public static Object invokeStatic(Class<?> clazz, String methodName) {
        try {
            Method method = clazz.getDeclaredMethod(methodName);
            // Lets private methods be called; getDeclaredMethod sees only methods declared on
            // clazz itself, not inherited ones.
            method.setAccessible(true);
            // The null receiver makes this a static call; a void method also returns null, just
            // like a failure.
            return method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
