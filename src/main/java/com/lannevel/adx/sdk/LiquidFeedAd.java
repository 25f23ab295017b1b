/*
 * Wraps one feed ad's server JSON, read lazily through optString and optInt, so absent fields come
 * back as "" or 0. The host fills its own layout from the getters and then calls
 * registerInteraction. That call binds the click view through the base class and reports render,
 * show, click and error to an InteractionListener. A click reaches open. For a type 5 ad with a
 * DownloadListener, open downloads the package on an OkHttp thread, posts every later listener
 * call to the main thread and then starts the installer through the base class's startActivity;
 * otherwise the base open runs.
 */
package com.lannevel.adx.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.lannevel.adx.sdk.base.HttpHelper;
import com.lannevel.union.sdk.R;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * An ADX feed ad: its text and pictures for the host's layout, and the interaction of that layout.
 */
public class LiquidFeedAd extends LiquidAd {
    /**
     * Volatile because the host may set it on any thread while a click reads it. open takes one
     * snapshot, so a later change cannot split one download's events between two listeners.
     */
    private volatile DownloadListener downloadListener;

    LiquidFeedAd(JSONObject json) {
        super(json);
    }

    /**
     * Like the other text getters, returns "" when the server sent no such key.
     */
    public String getDescreption() {
        return json.optString("desc");
    }

    public String getImageUrl() {
        return json.optString("image_url");
    }

    public String getimageUrl2() {
        return json.optString("image_url2");
    }

    public String getImageUrl3() {
        return json.optString("image_url3");
    }

    /**
     * Picture layout: 1 one large picture, 5 three pictures, anything else one small picture.
     */
    public int getMode() {
        // A missing "mode" reads as 0, so it falls into the one-small-picture case.
        return json.optInt("mode");
    }

    /**
     * The ADX ad mark shown on the ad's picture.
     */
    public Bitmap getLogo() {
        // Decodes a new Bitmap from resources on every call, using the context held by AdTool.
        return BitmapFactory.decodeResource(AdTool.getAdTool().getContext().getResources(), R.drawable.adx_ad_logo);
    }

    /**
     * With a listener, a click on a download ad (type 5) fetches its app into the app's files
     * (liquid_download/, shared by the manifest's FileProvider) and hands it to the installer instead
     * of opening the landing url; the listener hears, on the main thread, the start, the percent as
     * bytes arrive (ending at 100), the installer's start, or the cancel of a failed download.
     */
    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    void open(final View view, final ViewEvents events) {
        // Reads the volatile field once; every callback below uses this copy.
        final DownloadListener listener = downloadListener;
        // Any other ad type, or no listener, keeps the base class's landing-page behaviour.
        if (getType() != 5 || listener == null) {
            super.open(view, events);
            return;
        }
        final Context context = view.getContext();
        // Named by the ad's "id", so downloading the same ad again overwrites the same file. The
        // file must lie under a path the FileProvider shares, or getUriForFile below throws.
        final File file = new File(context.getFilesDir(), "liquid_download/" + json.optString("id") + ".apk");
        // OkHttp calls back on its own thread, so every later listener call goes through this
        // main-looper handler.
        final Handler main = new Handler(Looper.getMainLooper());
        // Made directly by open, before the request is queued.
        listener.onStart();
        // Here the landing url is the file itself; get sends it as a full URL, not relative to the
        // server address.
        HttpHelper.getInstance().get(json.optString("landing_url")).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The request failed before any response, so nothing was written and only onCancel
                // is posted.
                main.post(listener::onCancel);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The try-with-resources closes the body on every path, including the throw below.
                try (ResponseBody body = response.body()) {
                    // A non-2xx status takes the same path as a read error: the catch deletes the
                    // file and posts onCancel.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // Creates liquid_download/ on first use, since FileOutputStream cannot create
                    // missing directories.
                    file.getParentFile().mkdirs();
                    // This is -1 when the server sent no length; then no progress is posted until
                    // the final 100.
                    long total = body.contentLength();
                    long done = 0;
                    int percent = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            // Percent of the bytes so far. For example, a total of 20000 and a
                            // first read of 8192 bytes give 8192*100/20000 = 40. Long arithmetic
                            // keeps done*100 from overflowing on large files.
                            final int now = total > 0 ? (int) (done * 100 / total) : 0;
                            // Posts only when the value rises and stays below 100, so each percent
                            // goes out at most once and 100 is left to the success block.
                            if (now > percent && now < 100) {
                                percent = now;
                                main.post(() -> listener.onProgress(now));
                            }
                        }
                    }
                } catch (IOException e) {
                    // Drops the partial file so the installer never gets a truncated package.
                    file.delete();
                    main.post(listener::onCancel);
                    return;
                }
                // Runs only after the whole file is written and both streams are closed.
                main.post(() -> {
                    listener.onProgress(100);
                    listener.onStartInstall();
                    // The authority is the package name plus ".liquid.fileprovider" and must equal
                    // the provider declared in the manifest.
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".liquid.fileprovider", file);
                    // The read grant lets the installer open the content URI; the launch goes
                    // through the base class with the same events.
                    startActivity(view, new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), events);
                });
            }
        });
    }

    /**
     * Binds the ad to the host's view: tells the listener the view is rendered, makes clickView
     * clickable (a click is reported and opens the landing page) and tells the listener when the
     * container is shown.
     */
    public void registerInteraction(final ViewGroup container, View clickView, final InteractionListener listener) {
        // Adapts the base class's events to the host's listener; onAdShow reports the container,
        // not the view passed in.
        bindInteraction(clickView, new ViewEvents() {
            @Override
            public void onShow(View view) {
                listener.onAdShow(container);
            }

            @Override
            public void onClick(View view) {
                listener.onAdClick(view);
            }

            @Override
            public void onError(View view, String msg) {
                listener.onAdError(view, msg);
            }
        });
        // Called once bindInteraction has returned.
        listener.onAdRender(container);
    }

    public interface FeedAdListener extends LoadListener<List<LiquidFeedAd>> {
    }

    public interface InteractionListener {
        void onAdRender(View view);

        void onAdClick(View view);

        void onAdShow(View view);

        void onAdError(View view, String msg);
    }

    /**
     * open makes onStart directly; every other call it makes is posted to the main thread.
     */
    public interface DownloadListener {
        void onStart();

        void onPause();

        void onCancel();

        void onStartInstall();

        void onInstalled();

        void onProgress(int progress);
    }
}
