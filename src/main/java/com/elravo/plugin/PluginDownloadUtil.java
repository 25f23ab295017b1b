/*
 * Downloads a plugin file to a local path on a ThreadManager worker and reports a success flag and
 * an error message through a callback. download reads the request's flags and fields by reflection
 * and picks one of three routes. The first copies from the app's assets through a temporary file
 * and a rename. The second fetches through the request's own HTTP delegate, and the third fetches
 * with HttpURLConnection, where loadDataWithRedirects follows Location headers by recursion. Both
 * HTTP routes stream the body into a RandomAccessFile through save2File, and the path helpers
 * create parent folders or clear an old file before writing.
 */
package com.elravo.plugin;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.elravo.api.DownloadPluginRequest;
import com.elravo.api.delegate.IHttpConnectDelegate;
import com.elravo.api.delegate.IRequest;
import com.elravo.api.delegate.IResponse;
import com.elravo.common.ThreadManager;
import com.elravo.logger.util.RunLog;
import com.elravo.plugin.api.common.FileUtil;
import com.elravo.sdk.iso.ReflectInvoker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Locale;

public class PluginDownloadUtil {
    private static final String TAG = "PluginDownloadUtil";
    /**
     * Calls made with redirects 0 to 4 proceed, so at most four Location hops are followed. A
     * fifth hop reaches a call with 5 and throws.
     */
    private static final int MAXI_REDIRECTS_NUMS = 5;
    private static final String GET = "GET";
    private static final String UA_STR = "User-Agent";
    private static final String ACCEPT_STR = "Accept";
    private static final String ACCEPT = "image/gif, image/jpeg, image/pjpeg, image/pjpeg application/x-ms-application, */*";
    private static final String CHARSET = "UTF-8";
    private static final String CHARSET_STR = "Charset";
    private static final String ACCEPT_LANGUAGE = "zh-CN";
    private static final String ACCEPT_LANGUAGE_STR = "Accept-Language";
    /**
     * Asks the server not to compress the body, so the bytes read are written to disk exactly as
     * sent.
     */
    private static final String ACCEPT_ENCODING = "identity";
    private static final String ACCEPT_ENCODING_STR = "Accept-Encoding";
    /**
     * Built once when the class loads and sent as the User-Agent on every HttpURLConnection
     * request made here.
     */
    private static final String sSystemUserAgent = getCurrentUserAgent();
    /**
     * Milliseconds, used as both the connect and the read timeout, so each allows 30 seconds.
     */
    private static final int TIME_OUT = 30 * 1000;

    /**
     * first is true only when the file was written. second is the error message, which is empty on
     * success and also when a delegate response was null or not 2xx.
     */
    public interface IDownloadCallBack {
        void onDownloadResult(Pair<Boolean, String> downLoadResult);
    }

    /**
     * Returns true when the parent folder already exists as a directory or mkdirs creates it. For
     * example, "/data/p/x.apk" makes "/data/p". A path with no separator yields an empty folder
     * name and returns false.
     */
    public static boolean makeDirs(String filePath) {
        String folderName = getFolderName(filePath);
        if (TextUtils.isEmpty(folderName)) {
            return false;
        }

        File folder = new File(folderName);
        return (folder.exists() && folder.isDirectory()) ? true : folder.mkdirs();
    }

    /**
     * An existing directory is returned unchanged, as is a null or empty path. Otherwise
     * everything before the last separator is returned, or "" when there is none.
     */
    public static String getFolderName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return filePath;
        }

        File file = new File(filePath);
        if (file.exists() && file.isDirectory()) {
            return filePath;
        }

        int filePosi = filePath.lastIndexOf(File.separator);
        return (filePosi == -1) ? "" : filePath.substring(0, filePosi);
    }

    /**
     * Returns false for a null or empty path, and otherwise the result of File.delete, which is
     * also false when nothing was there.
     */
    public static boolean delete(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.delete();
    }

    /**
     * Returns at once; all work, including the callback, happens on the thread that
     * ThreadManager.execute uses.
     */
    public static void download(DownloadPluginRequest request, String filePath, IDownloadCallBack callBack) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                if (request != null) {
                    Pair<Boolean, String> result;

                    // Members of the request are reached by reflection through the class name,
                    // member name and JVM descriptor, for example "()Z" for a no-argument boolean
                    // method. Assets take precedence over the delegate, and the delegate takes
                    // precedence over HttpURLConnection.
                    Boolean fromAssets = (Boolean) ReflectInvoker.invokeMethod(request, new Object[0], "com.elravo.api.DownloadPluginRequest", "downloadFromAssets", "()Z");

                    if (fromAssets) {
                        result = downloadFromAssets(request, filePath);
                    } else {
                        Boolean byDelegate = (Boolean) ReflectInvoker.invokeMethod(request, new Object[0], "com.elravo.api.DownloadPluginRequest", "downloadByDelegate", "()Z");
                        if (byDelegate) {
                            result = downloadByDelegate(request, filePath);
                        } else {
                            result = downloadByAndroid(request, filePath);
                        }
                    }
                    // Runs on the worker thread, once per non-null request. For a null request
                    // nothing is done and the callback is never called.
                    callBack.onDownloadResult(result);
                }
            }
        });
    }

    private static long getContentRange(String contentRange) {
        long contentLength = -1;
        try {
            if (!TextUtils.isEmpty(contentRange)) {
                int index = contentRange.indexOf("/");
                if (index >= 0) {
                    contentLength = Long.parseLong(contentRange.substring(index + 1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentLength;
    }

    /**
     * 复制assets中的文件到指定目录
     *
     * @param context      context
     * @param filePath     目标目录路径
     * @param fileName     目标文件名
     * @param assetSubPath assets中的文件路径
     * @return 复制是否成功
     */
    private static boolean copyAssetsFile(Context context, String filePath, String fileName,
                                          String assetSubPath) {
        boolean result = true;
        File cacheFolder = new File(filePath);
        if (!cacheFolder.exists()) {
            if (!cacheFolder.mkdirs()) {
                return false;
            }
        }
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open(assetSubPath);
            File cacheFile = new File(cacheFolder, fileName);
            fos = new FileOutputStream(cacheFile);
            int hasRead;
            byte[] buffer = new byte[8192];
            while (-1 != (hasRead = is.read(buffer))) {
                fos.write(buffer, 0, hasRead);
            }
            fos.flush();
        } catch (IOException e) {
            result = false;
            e.printStackTrace();
        } finally {
            try {
                if (null != is) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (null != fos) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Keeps the open connection together with its body stream so the caller can close the stream
     * and then disconnect.
     */
    public static class PluginDownLoadData {
        InputStream inputStream;
        HttpURLConnection urlConnection;

        private PluginDownLoadData(HttpURLConnection connection, InputStream inputStream) {
            this.urlConnection = connection;
            this.inputStream = inputStream;
        }
    }


    /**
     * A 2xx response returns with its connection still open and the body stream ready for the
     * caller to close. For a 3xx response the current connection is closed and the method calls
     * itself with the Location target, depth plus one and the current URL as lastUrl. Any other
     * status, a missing Location or too much depth throws.
     */
    static private PluginDownLoadData loadDataWithRedirects(URL url, int redirects, URL lastUrl) throws Exception {
        HttpURLConnection connection;

        if (redirects >= MAXI_REDIRECTS_NUMS) {
            throw new Exception("Too many (> " + MAXI_REDIRECTS_NUMS + ") redirects!");
        }
        try {
            // Only the immediately previous URL is compared, so this catches a page redirecting to
            // itself, not a longer cycle.
            if (lastUrl != null && url.toURI().equals(lastUrl.toURI())) {
                throw new Exception("In re-direct loop");
            }
        } catch (URISyntaxException e) {
            // A URL that cannot be converted to a URI skips the loop check instead of failing the
            // download.
            e.printStackTrace();
        }

        connection = (HttpURLConnection) url.openConnection();
        // HttpURLConnection follows redirects within the same protocol by itself. The manual
        // handling below only sees 3xx responses it passes through, such as a switch between http
        // and https.
        connection.setInstanceFollowRedirects(true);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setReadTimeout(TIME_OUT);
        connection.setConnectTimeout(TIME_OUT);
        connection.setRequestMethod(GET);
        connection.setRequestProperty(UA_STR, sSystemUserAgent);
        connection.setRequestProperty(ACCEPT_STR, ACCEPT);
        connection.setRequestProperty(CHARSET_STR, CHARSET);
        connection.setRequestProperty(ACCEPT_LANGUAGE_STR, ACCEPT_LANGUAGE);
        connection.setRequestProperty(ACCEPT_ENCODING_STR, ACCEPT_ENCODING);
        InputStream inputStream;
        try {
            connection.connect();
            int responseCode = connection.getResponseCode();
            // Integer division groups status codes by class, so 200 to 299 give 2 and 301 or 302
            // give 3.
            if (responseCode / 100 == 2) {
                inputStream = connection.getInputStream();
                return new PluginDownLoadData(connection, inputStream);
            }

            if (responseCode / 100 != 3) {
                // getResponseCode returns -1 when the response is not valid HTTP, so the code
                // itself becomes the exception message.
                if (responseCode == -1) {
                    closeUrlConnection(connection);
                    throw new Exception(String.valueOf(responseCode));
                }
                closeUrlConnection(connection);
                throw new Exception(connection.getResponseMessage());

            }
            // Read before closing the connection, because the header is no longer needed
            // afterwards.
            String urlStr = connection.getHeaderField("Location");
            closeUrlConnection(connection);
            if (TextUtils.isEmpty(urlStr)) {
                throw new Exception("Received empty or null redirect url");
            }
            // Resolving against the current URL lets a relative Location, such as a bare path,
            // become a full URL on the same host.
            URL realUrl = new URL(url, urlStr);
            return loadDataWithRedirects(realUrl, redirects + 1, url);
        } catch (Exception e) {
            // Every exception thrown above, including the ones built on purpose, passes through
            // here. The connection is disconnected and the exception is rethrown unchanged.
            closeUrlConnection(connection);
            throw e;
        }
    }

    private static void closeUrlConnection(HttpURLConnection connection) {
        try {
            if (connection != null) {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the platform part of the agent string as "<release>; <language>-<country>; <model>
     * Build/<id>", all lowercase in the locale part. "1.0" stands in for an empty release, and the
     * model and build id are left out when empty.
     */
    private static String getCurrentUserAgent() {
        Locale lc = Locale.getDefault();
        StringBuilder builderUA = new StringBuilder();
        String version = Build.VERSION.RELEASE;

        if (version.length() > 0) {
            builderUA.append(version);
        } else {
            builderUA.append("1.0");
        }
        builderUA.append("; ");
        String language = lc.getLanguage();
        if (language != null) {
            builderUA.append(language.toLowerCase());
            String country = lc.getCountry();
            if (country != null) {
                builderUA.append("-").append(country.toLowerCase());
            }
        } else {
            builderUA.append("de-de");
        }
        String model = Build.MODEL;
        if (model.length() > 0) {
            builderUA.append("; ");
            builderUA.append(model);
        }
        String id = Build.ID;
        if (id.length() > 0) {
            builderUA.append(" Build/");
            builderUA.append(id);
        }
        // The built text fills the single %s inside the fixed browser-style template.
        return String.format("Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/537.16 (KHTML, like Gecko) Version/4.0 Mobile Safari/537.16", new Object[]{builderUA});
    }

    /**
     * Returns (true, "") after the asset has been copied and renamed into place. It returns
     * (false, "") when every rename fails, and (false, message) when anything throws.
     */
    private static Pair<Boolean, String> downloadFromAssets(DownloadPluginRequest request, String filePath) {
        String msg = "";
        boolean ret = false;
        try {
            File targetFile = new File(filePath);

            // The copy goes to a sibling ".nativeTmp" file first, so the target path only ever
            // receives a complete copy through the rename.
            String tmpPath = filePath + ".nativeTmp";
            File tmpFile = new File(tmpPath);
            if (!tmpFile.exists()) {
                // Only creates the parent folder of the temporary file. A stale temporary file is
                // deleted instead, and the FileOutputStream below creates it again.
                PluginDownloadUtil.makeDirs(tmpPath);
                tmpFile.createNewFile();
            } else {
                PluginDownloadUtil.delete(tmpPath);
            }
            int times = 0;
            String path = "noah-plugin/" + ((String)ReflectInvoker.getFieldValue(request, "com.elravo.api.DownloadPluginRequest", "downloadUrl", "Ljava/lang/String;")).replace("assets://", "");

            // Up to three attempts, but only a failed rename leads to another try. An exception
            // from opening or copying leaves the loop and goes straight to the catch.
            while (!ret && times < 3) {
                times++;
                FileUtil.copyFile(
                        ((Context)ReflectInvoker.getFieldValue(request, "com.elravo.api.DownloadPluginRequest", "context", "Landroid/content/Context;")).getAssets().open(path),
                        new FileOutputStream(tmpFile));
                if (tmpFile.renameTo(targetFile)) {
                    ret = true;
                } else {
                    RunLog.i(TAG, "failed to rename " + tmpFile.getAbsolutePath() + " to " + targetFile.getAbsolutePath());
                }

                RunLog.i(TAG, "downloadFromAssets " + (ret ? "succeeded" : "failed")
                        + " '" + targetFile.getAbsolutePath() + "': length " + targetFile.length());
                // On a failed attempt the target is removed, so a partial or stale file is never
                // left under the final name.
                if (!ret) {
                    FileUtil.deleteFileSafely(targetFile);
                }
            }
            // After a successful rename the temporary file no longer exists. This cleanup matters
            // when every attempt failed.
            FileUtil.deleteFileSafely(tmpFile);
        } catch (Throwable throwable) {
            msg = throwable.getMessage();
            throwable.printStackTrace();
        }
        return new Pair<>(ret, msg);
    }

    /**
     * Sends the request through the request's own IHttpConnectDelegate synchronously and saves the
     * body only for a 2xx response. The file and the stream are closed in finally on every path.
     */
    private static Pair<Boolean, String> downloadByDelegate(DownloadPluginRequest request, String filePath) {
        String errorStr = "";
        InputStream inputStream = null;
        RandomAccessFile saveFileRandomAccessFile = null;
        try {
            File targetFile = new File(filePath);

            if (!targetFile.exists()) {
                PluginDownloadUtil.makeDirs(filePath);
                targetFile.createNewFile();
            } else {
                PluginDownloadUtil.delete(filePath);
            }

            // Once the create or delete step above has succeeded, length() is 0, so the seek below
            // starts writing at the beginning of the file.
            long offset = targetFile.length();

            // "rw" mode creates the file again if the delete step removed it.
            saveFileRandomAccessFile = new RandomAccessFile(filePath, "rw");

            IHttpConnectDelegate delegate = (IHttpConnectDelegate) ReflectInvoker.getFieldValue(request, "com.elravo.api.DownloadPluginRequest", "delegateConnect", "Lcom/elravo/api/delegate/IHttpConnectDelegate;");
            IRequest delegateRequest = (IRequest) ReflectInvoker.getFieldValue(request, "com.elravo.api.DownloadPluginRequest", "delegateRequest", "Lcom/elravo/api/delegate/IRequest;");
            IResponse response = (IResponse) ReflectInvoker.invokeInterfaceMethod(delegate, new Object[] {delegateRequest}, "com.elravo.api.delegate.IHttpConnectDelegate", "sendRequestSync", "(Lcom/elravo/api/delegate/IRequest;)Lcom/elravo/api/delegate/IResponse;");

            // A null response or a non-2xx code skips saving. Because no exception occurred, the
            // method then returns false with an empty message.
            if (null != response && (Integer) ReflectInvoker.invokeInterfaceMethod(response, new Object[] {}, "com.elravo.api.delegate.IResponse", "getResponseCode", "()I") /100 == 2){

                inputStream = (InputStream) ReflectInvoker.invokeInterfaceMethod(response, new Object[] {}, "com.elravo.api.delegate.IResponse", "getInputStream", "()Ljava/io/InputStream;");

                saveFileRandomAccessFile.seek(offset);

                // The stream and file are still closed by the finally block after this return.
                return new Pair<>(save2File(inputStream, saveFileRandomAccessFile), "");
            }
        } catch (Throwable throwable) {
            errorStr = throwable.getMessage();
            throwable.printStackTrace();
        } finally {
            try {
                if (saveFileRandomAccessFile != null) {
                    saveFileRandomAccessFile.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // Reached after a caught exception, which carries its message, or after a rejected
        // response, which leaves the message empty.
        return new Pair<>(Boolean.FALSE, errorStr);
    }

    /**
     * Copies the stream to the file's current position in 64 KB chunks until end of stream. It
     * only ever returns true, and a read or write failure surfaces as an IOException.
     */
    private static boolean save2File(InputStream inputStream, RandomAccessFile saveFileRandomAccessFile) throws IOException {
        byte[] buffer = new byte[1024 * 64];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            saveFileRandomAccessFile.write(buffer, 0, len);
        }
        return true;
    }

    /**
     * Same file preparation and save as the delegate route, but the body comes from
     * HttpURLConnection with the headers and redirect handling of loadDataWithRedirects.
     */
    private static Pair<Boolean, String> downloadByAndroid(DownloadPluginRequest request, String filePath) {
        String errorStr = "";
        InputStream inputStream = null;
        RandomAccessFile saveFileRandomAccessFile = null;
        HttpURLConnection urlConnection = null;
        try {
            File targetFile = new File(filePath);

            if (!targetFile.exists()) {
                PluginDownloadUtil.makeDirs(filePath);
                targetFile.createNewFile();
            } else {
                PluginDownloadUtil.delete(filePath);
            }

            long offset = targetFile.length();

            saveFileRandomAccessFile = new RandomAccessFile(filePath, "rw");

            URL url = new URL((String)ReflectInvoker.getFieldValue(request, "com.elravo.api.DownloadPluginRequest", "downloadUrl", "Ljava/lang/String;"));
            // Starts at depth 0 with no previous URL. A non-2xx final status or too many redirects
            // throws, and the catch turns that into (false, message).
            PluginDownLoadData pluginDownLoadData = loadDataWithRedirects(url, 0, null);
            inputStream = pluginDownLoadData.inputStream;
            urlConnection = pluginDownLoadData.urlConnection;

            saveFileRandomAccessFile.seek(offset);

            return new Pair<>(save2File(inputStream, saveFileRandomAccessFile), "");
        } catch (Throwable throwable) {
            errorStr = throwable.getMessage();
            throwable.printStackTrace();
        } finally {
            try {
                if (saveFileRandomAccessFile != null) {
                    saveFileRandomAccessFile.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // Disconnects only after the body stream has been closed, ending the connection that
            // loadDataWithRedirects left open.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return new Pair<>(Boolean.FALSE, errorStr);
    }

}
