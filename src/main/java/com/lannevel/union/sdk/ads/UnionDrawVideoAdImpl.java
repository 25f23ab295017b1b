/*
 * Wraps one draw video ad behind UnionDrawVideoAd: a TT draw feed ad, a TT express ad, a KS draw
 * ad, an ADX LiquidDrawVideoAd or a GDT native ad, chosen by the constructor used, with source set
 * to "tt", "ks", "adx" or "gdt". setInteractionListener builds the view and registers the listener
 * classes of this package, which read and write this object's package-private fields: adInfo,
 * adSlot, scene, the view holders, the app listeners, playStartMillis and remainingMillis. render
 * then starts the ADX video or the TT card animation, and release tears it all down. The scene 1
 * countdown lives in one static timer shared by all instances.
 */
package com.lannevel.union.sdk.ads;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.manager.PreloadManager;
import com.lannevel.union.sdk.ui.DrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.GDTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.KSDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.TTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.UnionSDKDialog;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public final class UnionDrawVideoAdImpl implements UnionDrawVideoAd {

    /**
     * Each constructor sets only one of these five ad references; the getters and
     * setInteractionListener test source together with a non-null reference to pick their path.
     */
    private TTDrawFeedAd ttDrawFeedAd;
    private LiquidDrawVideoAd adxDrawAd;
    private TTNativeExpressAd ttExpressAd;
    private KsDrawAd ksDrawAd;
    private NativeUnifiedADData gdtData;
    /**
     * Defaults to "tt", which both TT constructors rely on; the other constructors overwrite it.
     */
    private String source = "tt";
    /**
     * Root view built by setInteractionListener for TT draw and GDT ads and returned by
     * getDrawView; null before that call and after release.
     */
    private View drawView;
    /**
     * Set when playback starts or resumes and reset to 0 after each pause report. A pause
     * reports now minus this value as the played time.
     */
    long playStartMillis = 0;
    /**
     * Creation time, read by getCacheTime and isValid.
     */
    private long createdMillis = 0;
    AdInfo2 adInfo;
    UnionAdSlot adSlot;
    /**
     * Entry animator for the TT card layout; render cancels the previous one before starting a new
     * one, and release cancels it.
     */
    private Animator cardAnimator;
    /**
     * Layout mode, from the slot for TT draw ads or passed in for KS and GDT, else 0. Scene 1 adds
     * the countdown and the ad_draw_reward_desc text, scene 3 hides the info container until it
     * slides in after the show, GDT scene 0 shows the detail card, and TT draw ads outside 1 to 3
     * use the card layout.
     */
    int scene;

    /**
     * drawHolder serves TT draw ads outside scenes 1 to 3, ttHolder TT draw ads in scenes 1 to 3,
     * and gdtHolder GDT ads; listeners and delayed tasks reach the views through these fields, and
     * release nulls drawHolder and gdtHolder.
     */
    DrawVideoAdViewHolder drawHolder;
    TTDrawVideoAdViewHolder ttHolder;
    KSDrawVideoAdViewHolder ksHolder;
    private GDTDrawVideoAdViewHolder gdtHolder;
    /**
     * Static, so one countdown is current across all instances: starting one cancels the stored
     * timer, and release cancels it whichever ad started it.
     */
    static CountDownTimer countdownTimer;
    /**
     * Milliseconds left on the countdown. Each tick stores the time left so a resume can restart
     * from it; 15000 with ticks at 0, 1 and 2 s resumes at 13000.
     */
    long remainingMillis;

    /**
     * App callbacks; the listener classes of this package check each for null before use, and
     * release clears all three.
     */
    InteractionListener interactionListener;
    VideoListener videoListener;
    CustomItemClickListener customItemClickListener;

    /**
     * The only constructor that reads scene from the slot, so adSlot must be non-null here.
     */
    public UnionDrawVideoAdImpl(TTDrawFeedAd ttDrawFeedAd, AdInfo2 adInfo, UnionAdSlot adSlot) {
        this.ttDrawFeedAd = ttDrawFeedAd;
        this.adInfo = adInfo;
        this.createdMillis = System.currentTimeMillis();
        this.adSlot = adSlot;
        this.scene = adSlot.getScene();
    }

    /**
     * Leaves scene at 0 and source at "tt"; the express path never reads scene.
     */
    public UnionDrawVideoAdImpl(TTNativeExpressAd ttExpressAd, AdInfo2 adInfo, UnionAdSlot adSlot) {
        this.ttExpressAd = ttExpressAd;
        this.adInfo = adInfo;
        this.createdMillis = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    public UnionDrawVideoAdImpl(KsDrawAd ksDrawAd, AdInfo2 adInfo, int scene, UnionAdSlot adSlot) {
        this.source = "ks";
        this.ksDrawAd = ksDrawAd;
        this.adInfo = adInfo;
        this.scene = scene;
        this.createdMillis = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    public UnionDrawVideoAdImpl(LiquidDrawVideoAd adxDraw, AdInfo2 adInfo, UnionAdSlot adSlot) {
        this.source = "adx";
        this.adxDrawAd = adxDraw;
        this.adInfo = adInfo;
        this.createdMillis = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    public UnionDrawVideoAdImpl(NativeUnifiedADData gdtData, AdInfo2 adInfo, int scene, UnionAdSlot adSlot) {
        this.source = "gdt";
        this.gdtData = gdtData;
        this.adInfo = adInfo;
        this.scene = scene;
        this.adSlot = adSlot;
        this.createdMillis = System.currentTimeMillis();
    }

    /**
     * Converts dp to pixels with the screen density, rounding half up: 28 dp at density 2.625 is
     * 73.5, plus 0.5 gives 74.
     */
    private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Builds and binds the GDT view: inflates the layout, sets texts and visibility by scene,
     * registers click and creative views through bindAdToView, binds the media view when the
     * pattern type is 2, and sets the event listener that handles exposure and status changes.
     * Returns null only for a null ad.
     */
    private View createGdtView(final NativeUnifiedADData nativeUnifiedADData) {
        if (nativeUnifiedADData == null) {
            return null;
        }
        final Context context = AdUnionTool.getAdTool().getContext();
        final View itemView = LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_draw_video, null);
        gdtHolder = new GDTDrawVideoAdViewHolder(itemView);
        // Setup errors up to bindAdToView are dropped, so a failure can leave the view partly
        // filled, while the media and event listeners below are still bound.
        try {
            // Scene 3 starts with the info container hidden; onADExposed slides it in later.
            if (scene == 3) {
                gdtHolder.adInfoContainer.setVisibility(View.GONE);
            }
            // Scene 1 shows the time label only when adInfo has a positive duration, since only
            // then does a countdown run to fill it.
            if (scene == 1) {
                gdtHolder.adInfoContainer.setVisibility(View.VISIBLE);
                if (adInfo != null && adInfo.durationMillis > 0) {
                    gdtHolder.ad_video_time.setVisibility(View.VISIBLE);
                } else {
                    gdtHolder.ad_video_time.setVisibility(View.GONE);
                }
                gdtHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
            } else {
                gdtHolder.ad_video_time.setVisibility(View.GONE);
                gdtHolder.tv_ad_desc.setText(nativeUnifiedADData.getTitle());
            }
            List<View> clickViews = new ArrayList<>();
            List<View> creativeViews = new ArrayList<>();
            // Scene 0 swaps the info container for the detail card, with the icon as a creative
            // view and the action label as the click view.
            if (scene == 0) {
                gdtHolder.adInfoContainer.setVisibility(View.GONE);
                gdtHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                String appName = "";
                if (nativeUnifiedADData.getAppMiitInfo() != null) {
                    appName = nativeUnifiedADData.getAppMiitInfo().getAppName();
                }
                // The app name falls back from getAppMiitInfo() to adInfo.appName when it is
                // missing or empty.
                if (TextUtils.isEmpty(appName) && adInfo != null) {
                    appName = adInfo.appName;
                }
                gdtHolder.tv_app_name.setText(appName);
                gdtHolder.tv_app_desc.setText(nativeUnifiedADData.getTitle());
                gdtHolder.tv_video_ad_action.setText(nativeUnifiedADData.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                creativeViews.add(gdtHolder.iv_app_icon);
                clickViews.add(gdtHolder.tv_video_ad_action);
                Glide.with(context).load(nativeUnifiedADData.getIconUrl()).into(gdtHolder.iv_app_icon);
                // Closing only hides the card, with no slide animation as on the TT card.
                gdtHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gdtHolder.rl_ad_detail_card.setVisibility(View.GONE);
                    }
                });
            } else {
                gdtHolder.ad_title.setText(nativeUnifiedADData.getTitle());
                gdtHolder.ad_action.setText(nativeUnifiedADData.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                adInfo.iconUrl = nativeUnifiedADData.getIconUrl();
                // App ads route title clicks through a download confirmation dialog instead of
                // registering the title; the dialog's download button clicks layoutAction, which
                // is added as a click view below.
                if (nativeUnifiedADData.isAppAd()) {
                    gdtHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                @Override
                                public void onCancel() {
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onCancel();
                                    }
                                }

                                @Override
                                public void onDownload() {
                                    gdtHolder.layoutAction.performClick();
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onDownload();
                                    }
                                }
                            }, adInfo);
                            if (customItemClickListener != null) {
                                customItemClickListener.onTitleClick(nativeUnifiedADData.getAdPatternType());
                            }
                            // As for TT titles, the dialog is shown only while a live, unfinished
                            // current activity exists.
                            if (UnionActivityUtils.getInstance().getCurrentActivity() != null && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed() && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                dialog.show();
                            }
                        }
                    });
                } else {
                    creativeViews.add(gdtHolder.layoutTitle);
                }
                clickViews.add(gdtHolder.layoutAction);
            }
            nativeUnifiedADData.bindAdToView(context, gdtHolder.layout_container_ad, null, clickViews, creativeViews);
        } catch (Exception ex) {
        }
        // Only pattern type 2 binds a media view and the video listener; other types get no
        // playback callbacks and no countdown.
        if (nativeUnifiedADData.getAdPatternType() == 2) {
            VideoOption.Builder builder = new VideoOption.Builder();
            builder.setAutoPlayPolicy(1);
            builder.setAutoPlayMuted(false);
            builder.setDetailPageMuted(true);
            builder.setNeedProgressBar(false);
            nativeUnifiedADData.bindMediaView(gdtHolder.video_layout, builder.build(), new NativeADMediaListener() {
                @Override
                public void onVideoInit() {

                }

                @Override
                public void onVideoLoading() {

                }

                @Override
                public void onVideoReady() {

                }

                @Override
                public void onVideoLoaded(int videoDuration) {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoStart() {
                    // Same start logic as the TT and KS listeners: time the play, then in scene 1
                    // with a positive duration replace any stored countdown with one for the full
                    // duration.
                    playStartMillis = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                    if (scene == 1 && adInfo != null && adInfo.durationMillis > 0) {
                        if (countdownTimer != null) {
                            countdownTimer.cancel();
                            countdownTimer = null;
                        }
                        remainingMillis = (long)adInfo.durationMillis;
                        countdownTimer =  new CountDownTimer(remainingMillis, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    // Saved before the label write, so a resume can continue from
                                    // it even if the write throws.
                                    remainingMillis = millisUntilFinished;
                                    if (millisUntilFinished < 0) {
                                        gdtHolder.ad_video_time.setText("0s");
                                    } else {
                                        gdtHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                    }
                                } catch (Exception ex) {
                                }
                            }
                            @Override
                            public void onFinish() {
                            }
                        };
                        countdownTimer.start();
                    }
                }

                @Override
                public void onVideoPause() {
                    // Played time since the last start or resume, e.g. 3000 to 7500 reports 4500
                    // ms; the timer is cancelled but left in the field.
                    AdEventReporter.reportVideoPause(adInfo, System.currentTimeMillis() - playStartMillis);
                    playStartMillis = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                    }
                }

                @Override
                public void onVideoResume() {
                    playStartMillis = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                    // There is no scene check here: remainingMillis only turns positive through
                    // the scene 1 start path, so in other scenes no countdown restarts.
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    if (remainingMillis > 0) {
                        countdownTimer =  new CountDownTimer(remainingMillis, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingMillis = millisUntilFinished;
                                    if (millisUntilFinished < 0) {
                                        gdtHolder.ad_video_time.setText("0s");
                                    } else {
                                        gdtHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                    }
                                } catch (Exception ex) {
                                }
                            }
                            @Override
                            public void onFinish() {
                            }
                        };
                        countdownTimer.start();
                    }
                }

                @Override
                public void onVideoCompleted() {
                    AdEventReporter.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                    // Completion forces the label to 0s, since the empty onFinish leaves whatever
                    // the last tick wrote.
                    if (gdtHolder.ad_video_time != null) {
                        gdtHolder.ad_video_time.setText("0s");
                    }
                }

                @Override
                public void onVideoClicked() {

                }

                @Override
                public void onVideoStop() {

                }

                @Override
                public void onVideoError(AdError adError) {
                    if (videoListener != null) {
                        // The error code fills both arguments, and the report joins code and
                        // message with a colon.
                        videoListener.onVideoError(adError.getErrorCode(), adError.getErrorCode());
                    }
                    AdEventReporter.reportError(adInfo.unitId, "gdt", 60009, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
            });
        }
        nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {

            @Override
            public void onADClicked() {
                if (interactionListener != null) {
                    interactionListener.onAdClick(null, 0);
                }
                AdEventReporter.reportClick(adInfo);
            }

            @Override
            public void onADError(AdError adError) {
                if (interactionListener != null) {
                    // Ad errors reach the app as a render failure with a null view.
                    interactionListener.onRenderFail(null, adError.getErrorMsg(), adError.getErrorCode());
                }
            }

            // Exposure does what the TT and KS show callbacks do: notify, report show and expose,
            // and preload for adSlot; scene 3 then slides the info container in 3000 ms later plus
            // the runnable's 500 ms.
            @Override
            public void onADExposed() {
                if (interactionListener != null) {
                    interactionListener.onAdShow(null, 0);
                }
                AdEventReporter.reportShow(adInfo);
                AdEventReporter.reportExpose(adInfo);
                PreloadManager.getInstance().preloadDrawAdWf(adSlot);

                RelativeLayout info = gdtHolder != null ? gdtHolder.adInfoContainer : null;
                if (info != null) {
                    try {
                        if (scene == 3) {
                            info.postDelayed(new SlideInRunnable(UnionDrawVideoAdImpl.this, info), 3000);
                        }
                    } catch (Exception ex) {}
                }
            }

            // Relabels both action texts from the app status: non-app ads get the landing label,
            // status 0 and 32 the download label, 1 the open label, 4 a fixed label with the
            // current progress and a percent sign, so progress 37 ends in 37%, 8 and 16 their own
            // fixed labels, and any other value the landing label. Errors are dropped.
            @Override
            public void onADStatusChanged() {
                try {
                    if (!nativeUnifiedADData.isAppAd()) {
                        gdtHolder.ad_action.setText(R.string.feed_ad_action_landing);
                        return;
                    }
                    switch (nativeUnifiedADData.getAppStatus()) {
                        case 0:
                        case 32:
                            gdtHolder.ad_action.setText(R.string.feed_ad_action_download);
                            gdtHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                            break;
                        case 1:
                            gdtHolder.ad_action.setText(R.string.draw_ad_action_open);
                            gdtHolder.tv_video_ad_action.setText(R.string.draw_ad_action_open);
                            break;
                        case 4:
                            gdtHolder.ad_action.setText("下载" + nativeUnifiedADData.getProgress() + "%");
                            gdtHolder.tv_video_ad_action.setText("下载" + nativeUnifiedADData.getProgress() + "%");
                            break;
                        case 8:
                            gdtHolder.ad_action.setText("安装");
                            gdtHolder.tv_video_ad_action.setText("安装");
                            break;
                        case 16:
                            gdtHolder.ad_action.setText("下载失败，重新下载");
                            gdtHolder.tv_video_ad_action.setText("下载失败，重新下载");
                            break;
                        default:
                            gdtHolder.ad_action.setText(R.string.feed_ad_action_landing);
                            gdtHolder.tv_video_ad_action.setText(R.string.feed_ad_action_landing);
                            break;
                    }
                } catch (Exception ex) {}
            }
        });
        return itemView;
    }

    /**
     * Destroys only the GDT and TT draw ads; release handles the ADX and TT express ads and the
     * views.
     */
    @Override
    public void destroy() {
        if (gdtData != null) {
            gdtData.destroy();
        }
        if (ttDrawFeedAd != null) {
            ttDrawFeedAd.destroy();
        }
    }

    @Override
    public AdInfo2 getAdInfo() {
        return this.adInfo;
    }

    /**
     * Whole seconds since creation as a string, truncated: 65432 ms gives 65.
     */
    @Override
    public String getCacheTime() {
        return "" + (System.currentTimeMillis() - createdMillis) / 1000;
    }

    @Override
    public String getCpm() {
        if (adInfo != null) {
            return adInfo.cpm;
        }
        return "0";
    }

    /**
     * The TT draw and GDT paths return the view built by setInteractionListener, so they give null
     * until it runs; TT express and ADX ask the SDK for its view, and KS builds one against the
     * current activity on each call.
     */
    @Override
    public View getDrawView() {
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getView();
        }
        if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null) {
            return drawView;
        }

        if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
            return ttExpressAd.getExpressAdView();
        }

        if ("ks".equalsIgnoreCase(source) && ksDrawAd != null) {
            return ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity());
        }
        if ("gdt".equalsIgnoreCase(source) && gdtData != null) {
            return drawView;
        }
        return null;
    }

    /**
     * Only ADX reads the id from the ad object; the other sources take adInfo.id, and a missing ad
     * or adInfo gives an empty string.
     */
    @Override
    public String getId() {
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getId();
        }
        if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.id;
        }
        if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.id;
        }
        if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.id;
        }
        return "";
    }
    @Override
    public int getProType() {
        if (adInfo == null) {
            return -1;
        }
        return adInfo.proType;
    }

    @Override
    public String getSource() {
        return source;
    }

    /**
     * Same source split as getId, using adInfo.title.
     */
    @Override
    public String getTitle() {
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getTitle();
        }
        if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.title;
        }
        if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.title;
        }
        if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.title;
        }
        return "";
    }

    /**
     * ADX duration comes from the ad itself; the other sources divide adInfo.durationMillis by
     * 1000 to get seconds, and 0 is returned when nothing matches.
     */
    @Override
    public double getVideoDuration() {
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getDuration();
        }
        if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.durationMillis / 1000;
        }
        if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.durationMillis / 1000;
        }
        if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.durationMillis / 1000;
        }
        return 0;
    }

    @Override
    public String getWfSort() {
        if (adInfo == null) {
            return "";
        }
        return adInfo.wfSort;
    }

    /**
     * Valid for adInfo.validMillis when that is positive, else 20 minutes, 1,200,000 ms; at
     * exactly that age the ad is already invalid because the test is >=.
     */
    @Override
    public boolean isValid() {
        long validMills = 1000 * 20 * 60;
        if (adInfo != null && adInfo.validMillis > 0) {
            validMills = adInfo.validMillis;
        }
        if (System.currentTimeMillis() - createdMillis >= validMills) {
            return false;
        }
        return true;
    }

    /**
     * ADX and TT express ads are destroyed, the TT draw and KS references dropped, holders and
     * drawView cleared, the entry animator and the shared countdown cancelled, and all app
     * listeners cleared, so a later setInteractionListener call is no longer ignored.
     */
    @Override
    public void release() {
        if (adxDrawAd != null) {
            adxDrawAd.destroy();
            adxDrawAd = null;
        }
        if (ttDrawFeedAd != null) {
            ttDrawFeedAd = null;
        }
        if (ttExpressAd != null) {
            ttExpressAd.destroy();
        }
        if (ksDrawAd != null) {
            ksDrawAd = null;
        }
        drawHolder = null;
        this.gdtHolder = null;
        drawView = null;
        // Keep this after the drawHolder reset: cancelling still fires the entry listener's end
        // callback, and the 3 s and 5 s button tasks already posted also find no holder.
        if (cardAnimator != null) {
            cardAnimator.cancel();
            cardAnimator = null;
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        this.interactionListener = null;
        this.videoListener = null;
        this.customItemClickListener = null;
    }

    /**
     * Acts only for ADX and for TT draw ads outside scenes 1 to 3; every other case returns
     * without doing anything.
     */
    @Override
    public void render() {
        // ADX playback is started on the main thread through a Handler on the main looper,
        // whichever thread calls render.
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                @Override
                public void run() {
                    adxDrawAd.startVideo();
                }
            });
            return;
        }
        if ("tt".equalsIgnoreCase(source) &&  ttDrawFeedAd != null) {
            // Outside scenes 1 to 3 the card layout from setInteractionListener is reset and its
            // entry animation replayed, so setInteractionListener must have run first to build
            // drawHolder.
            if (scene != 1 && scene != 2 && scene != 3) {
                if (cardAnimator != null) {
                    cardAnimator.cancel();
                    cardAnimator = null;
                }
                // Back to the pre-animation state: button hidden and unselected, detail card
                // hidden and parked at -1000, ll_ad_detail at 0, so a repeated render starts from
                // the same place.
                drawHolder.btn_video_ad_action.setVisibility(View.GONE);
                drawHolder.rl_ad_detail_card.setVisibility(View.GONE);
                drawHolder.rl_ad_detail_card.setTranslationX(-1000);
                drawHolder.rl_ad_detail_card.clearAnimation();
                drawHolder.ll_ad_detail.setTranslationX(0);
                drawHolder.ll_ad_detail.clearAnimation();
                drawHolder.btn_video_ad_action.setSelected(false);
                // The animator targets ll_ad_detail; CardEntryAnimatorListener shows the button at
                // 3 s, selects it at 5 s, and slides the card in once the animation ends.
                cardAnimator = AnimatorInflater.loadAnimator(AdTool.getAdTool().getContext(), R.animator.draw_video_detail_anim);
                cardAnimator.setTarget(drawHolder.ll_ad_detail);
                cardAnimator.addListener(new CardEntryAnimatorListener(this));
                cardAnimator.start();
            }
        }
    }

    @Override
    public void resume() {
        if (gdtData != null) {
            gdtData.resume();
        }
    }

    @Override
    public void setAdInfo(AdInfo2 adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public void setCustomItemClickListener(CustomItemClickListener customItemClickListener) {
        this.customItemClickListener = customItemClickListener;
    }

    /**
     * Builds and wires the ad for its source, then reports readiness: TT draw and GDT call
     * onRenderSuccess directly with 0, 0 sizes, KS does so with screen sizes, and ADX and TT
     * express report through their SDK listeners after render(). A second call is ignored while a
     * listener is set.
     */
    @Override
    public void setInteractionListener(final InteractionListener listener) {
        if (this.interactionListener != null) {
            return;
        }
        this.interactionListener = listener;

        // For ADX only render success is forwarded to the app; the show, click and failure
        // callbacks are empty here.
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            adxDrawAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    listener.onRenderSuccess(view, width, height);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {

                }

                @Override
                public void onAdShow(View view, int type) {

                }

                @Override
                public void onAdClicked(View view, int type) {

                }
            });
            adxDrawAd.render();
            return;
        }
        if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null) {
            // TT draw ads outside scenes 1 to 3 use the card layout with drawHolder,
            // TtNativeInteractionListener and TtFeedVideoListener; scenes 1 to 3 use the TT layout
            // with ttHolder, TtDrawInteractionListener and TtDrawVideoListener.
            if (scene != 1 && scene != 2 && scene != 3) {
                if (ttDrawFeedAd != null) {
                    Context context = AdUnionTool.getAdTool().getContext();
                    ttDrawFeedAd.setCanInterruptVideoPlay(true);
                    drawView = LayoutInflater.from(context).inflate(R.layout.listitem_ad_draw_video, null);
                    drawHolder = new DrawVideoAdViewHolder(drawView);
                    drawHolder.video_layout.setVisibility(View.VISIBLE);
                    // The SDK's own video view, added to video_layout further down after its old
                    // children are removed.
                    View view = ttDrawFeedAd.getAdView();
                    ttDrawFeedAd.setCanInterruptVideoPlay(true);

                    // Avatar and app icon both load the icon URL with Glide when present, else
                    // show the SDK's ad logo bitmap.
                    if (ttDrawFeedAd.getIcon() != null && ttDrawFeedAd.getIcon().getImageUrl() != null) {
                        Glide.with(context).load(ttDrawFeedAd.getIcon().getImageUrl()).into(drawHolder.iv_head_icon);
                        Glide.with(context).load(ttDrawFeedAd.getIcon().getImageUrl()).into(drawHolder.iv_app_icon);
                    } else {
                        drawHolder.iv_head_icon.setImageBitmap(ttDrawFeedAd.getAdLogo());
                        drawHolder.iv_app_icon.setImageBitmap(ttDrawFeedAd.getAdLogo());
                    }
                    if (ttDrawFeedAd.getVideoCoverImage() != null && ttDrawFeedAd.getVideoCoverImage().getImageUrl() != null) {
                        Glide.with(context).load(ttDrawFeedAd.getVideoCoverImage().getImageUrl()).into(drawHolder.img_thumb);
                    }
                    drawHolder.user_nick_name.setText(ttDrawFeedAd.getTitle());
                    drawHolder.tv_app_name.setText(ttDrawFeedAd.getTitle());
                    drawHolder.tv_desc.setText(ttDrawFeedAd.getDescription());
                    drawHolder.tv_app_desc.setText(ttDrawFeedAd.getDescription());
                    // Appends a 28 x 16 dp logo after the description: the span covers characters
                    // 1 to 3 of " ad", so the image replaces "ad" and the leading space separates
                    // it from the text.
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);
                    drawable.setBounds(0, 0, dpToPx(context, 28), dpToPx(context, 16));
                    ImageSpan imgSpan = new ImageSpan(drawable);
                    SpannableString spanString = new SpannableString(" ad");
                    spanString.setSpan(imgSpan, 1, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    drawHolder.tv_desc.append(spanString);
                    drawHolder.video_layout.removeAllViews();
                    drawHolder.video_layout.addView(view);
                    // The progress bar max is the duration in ms, so 15.5 s gives 15500.
                    int duration = (int)(ttDrawFeedAd.getVideoDuration() * 1000);
                    drawHolder.pb_ad.setMax(duration);

                    // Close slides the card out through CloseDetailCardListener and then
                    // DetailCardAnimatorListener.
                    drawHolder.iv_close.setOnClickListener(new CloseDetailCardListener(this));

                    drawHolder.tv_video_ad_action.setSelected(true);
                    // When the button text equals the view_detail string, both labels get " >"
                    // appended.
                    if (context.getResources().getString(R.string.view_detail).equals(ttDrawFeedAd.getButtonText())) {
                        drawHolder.btn_video_ad_action.setText(ttDrawFeedAd.getButtonText() + " >");
                        drawHolder.tv_video_ad_action.setText(ttDrawFeedAd.getButtonText() + " >");
                    } else {
                        drawHolder.btn_video_ad_action.setText(ttDrawFeedAd.getButtonText());
                        drawHolder.tv_video_ad_action.setText(ttDrawFeedAd.getButtonText());
                    }
                    // The container and both action labels are click views; the creative list
                    // stays empty.
                    List<View> clickViews = new ArrayList<>();
                    clickViews.add(drawHolder.layout_container_ad);

                    ArrayList<View> creativeViews = new ArrayList<>();
                    clickViews.add(drawHolder.btn_video_ad_action);
                    clickViews.add(drawHolder.tv_video_ad_action);
                    ttDrawFeedAd.registerViewForInteraction(drawHolder.layout_container_ad, clickViews, creativeViews,
                        new TtNativeInteractionListener(this));
                    ttDrawFeedAd.setVideoAdListener(new TtFeedVideoListener(this));

                    // Download listeners are set only for download-type ads, each a fresh object
                    // with its own report-once flags.
                    if (ttDrawFeedAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                        ttDrawFeedAd.setDownloadListener(new TtFeedDownloadListener(this));
                    }
                }
            } else {
                if (ttDrawFeedAd != null) {
                    Context context = AdUnionTool.getAdTool().getContext();
                    ttDrawFeedAd.setCanInterruptVideoPlay(true);
                    drawView = LayoutInflater.from(context).inflate(R.layout.listitem_tt_ad_draw_video, null);
                    ttHolder = new TTDrawVideoAdViewHolder(drawView);
                    // Scene 3 hides the info container now; TtDrawInteractionListener slides it in
                    // after the show.
                    if (scene == 3) {
                        ttHolder.adInfoContainer.setVisibility(View.GONE);
                    } else {
                        ttHolder.adInfoContainer.setVisibility(View.VISIBLE);
                    }
                    ttHolder.video_layout.setVisibility(View.VISIBLE);
                    View view = ttDrawFeedAd.getAdView();
                    ttDrawFeedAd.setCanInterruptVideoPlay(true);

                    if (ttDrawFeedAd.getVideoCoverImage() != null && ttDrawFeedAd.getVideoCoverImage().getImageUrl() != null) {
                        Glide.with(context).load(ttDrawFeedAd.getVideoCoverImage().getImageUrl()).into(ttHolder.img_thumb);
                    }
                    ttHolder.ad_title.setText(ttDrawFeedAd.getTitle());
                    ttHolder.ad_action.setText(ttDrawFeedAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD  ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                    // Scene 1 shows the countdown label only with a positive adInfo duration,
                    // matching when TtDrawVideoListener starts a timer, and uses the
                    // ad_draw_reward_desc text.
                    if (scene == 1) {
                        if (adInfo != null && adInfo.durationMillis > 0) {
                            ttHolder.ad_video_time.setVisibility(View.VISIBLE);
                        } else {
                            ttHolder.ad_video_time.setVisibility(View.GONE);
                        }
                        ttHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
                    } else {
                        ttHolder.ad_video_time.setVisibility(View.GONE);
                        ttHolder.tv_ad_desc.setText(ttDrawFeedAd.getTitle());
                    }

                    List<View> clickViews = new ArrayList<>();
                    clickViews.add(ttHolder.layout_container_ad);
                    ArrayList<View> creativeViews = new ArrayList<>();
                    // Non-download ads register the title as a click view; download ads route it
                    // through TitleClickListener's confirmation dialog instead, whose download
                    // button clicks layoutAction.
                    if (ttDrawFeedAd.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                        clickViews.add(ttHolder.layoutTitle);
                    } else {
                        ttHolder.layoutTitle.setOnClickListener(new TitleClickListener(this, context, ttDrawFeedAd));
                    }
                    clickViews.add(ttHolder.layoutAction);
                    ttDrawFeedAd.registerViewForInteraction(ttHolder.layout_container_ad, clickViews, creativeViews,
                            new TtDrawInteractionListener(this));
                    ttDrawFeedAd.setVideoAdListener(new TtDrawVideoListener(this));

                    if (ttDrawFeedAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                        ttDrawFeedAd.setDownloadListener(new TtDrawDownloadListener(this));
                    }
                    ttHolder.video_layout.removeAllViews();
                    ttHolder.video_layout.addView(view);
                }
            }
            // Sent with 0, 0 for both TT draw layouts, right after the view is wired.
            listener.onRenderSuccess(drawView, 0, 0);
            return;
        }

        if ("gdt".equalsIgnoreCase(source) && gdtData != null) {
            drawView = createGdtView(gdtData);
            listener.onRenderSuccess(drawView, 0, 0);
            return;
        }

        // Listeners are set before render() so the render result reaches
        // TtExpressInteractionListener; no onRenderSuccess is sent from here.
        if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
            ttExpressAd.setCanInterruptVideoPlay(true);
            ttExpressAd.setExpressInteractionListener(new TtExpressInteractionListener(this));
            ttExpressAd.setVideoAdListener(new TtExpressVideoListener(this));
            if (ttExpressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                ttExpressAd.setDownloadListener(new TtExpressDownloadListener(this));
            }
            ttExpressAd.render();
            return;
        }

        if ("ks".equalsIgnoreCase(source) && ksDrawAd != null) {
            if (listener != null) {
                // KS reports success with UIUtils.getScreenWidthDp and UIUtils.getHeight for the
                // current activity, and the interaction listener is attached only after the app
                // hears of success.
                float width = UIUtils.getScreenWidthDp(UnionActivityUtils.getInstance().getCurrentActivity());
                float height = UIUtils.getHeight(UnionActivityUtils.getInstance().getCurrentActivity());
                listener.onRenderSuccess(ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity()), width, height);
            }
            ksDrawAd.setAdInteractionListener(new KsAdInteractionListener(UnionDrawVideoAdImpl.this));
        }
    }

    @Override
    public void setVideoListener(VideoListener listener) {
        this.videoListener = listener;
    }

    /**
     * Returns adInfo.source, a separate value from getSource(), which returns the field set by the
     * constructor.
     */
    @Override
    public String source() {
        if (adInfo == null) {
            return null;
        }
        return adInfo.source;
    }
}
