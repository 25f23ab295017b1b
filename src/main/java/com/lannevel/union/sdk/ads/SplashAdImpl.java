/*
 * Wraps one loaded splash ad from one of several ad networks behind the UnionSplashAd interface,
 * with the platform string choosing which network object is used. The tt and ks constructors set
 * both platform and ad; the string constructor sets only the platform, so a setter (or the public
 * windSplashAd field) must supply the ad before rendering works. isValid first checks the ad's age
 * against loadTime, then asks the network object whether it is ready. render clears the container,
 * adds the network's view, reports render, show, click and close events, and forwards them to the
 * InteractionListener.
 */
package com.lannevel.union.sdk.ads;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adapter.AdDownloadTracker;
import com.lannevel.union.sdk.adapter.GdtAdLoader;
import com.lannevel.union.sdk.adapter.SigmobSplashRenderer;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.manager.ExposureTracker;
import com.lannevel.union.sdk.utils.PkgInstallUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.elravo.api.SplashAd;
import com.qq.e.ads.splash.SplashAD;
import com.sigmob.windad.Splash.WindSplashAD;

import java.util.concurrent.atomic.AtomicInteger;

public final class SplashAdImpl implements UnionSplashAd {
    private SplashAD gdtSplashAd;
    private com.baidu.mobads.sdk.api.SplashAd bdSplashAd;
    private SplashAd noahSplashAd;
    public WindSplashAD windSplashAd;
    private View vivoSplashView;
    /**
     * Set in every constructor; getCacheTime and isValid measure the ad's age from it.
     */
    private long loadTime = 0L;
    /**
     * isValid compares it with equals and render with equalsIgnoreCase, so a value such as "GDT"
     * renders the gdt ad but skips the gdt readiness check in isValid.
     */
    private String platform;
    /**
     * May be null; the getters below then fall back to null source, empty id and wfSort, and cpm
     * "0".
     */
    AdInfo2 adInfo;

    private static AtomicInteger instanceCount = new AtomicInteger(0);
    private static AtomicInteger globalCounter = new AtomicInteger(0);
    private CSJSplashAd ttSplashAd;
    private LiquidSplashAd adxSplashAd;
    private KsSplashScreenAd ksSplashAd;
    private InteractionListener interactionListener;

    public SplashAdImpl(CSJSplashAd ttSplashAd, AdInfo2 adInfo) {
        this.loadTime = System.currentTimeMillis();
        this.platform = "tt";
        this.ttSplashAd = ttSplashAd;
        this.adInfo = adInfo;
    }

    public SplashAdImpl(KsSplashScreenAd splashScreenAd, AdInfo2 adInfo) {
        this.loadTime = System.currentTimeMillis();
        this.platform = "ks";
        this.ksSplashAd = splashScreenAd;
        this.adInfo = adInfo;
    }

    /**
     * Leaves every network ad null; render returns false until the matching ad is set for this
     * platform.
     */
    public SplashAdImpl(String platform) {
        this.loadTime = System.currentTimeMillis();
        this.adInfo = null;
        this.platform = platform;
    }

    @Override
    public final CSJSplashAd getTTSplashAd() {
        return this.ttSplashAd;
    }

    @Override
    public final SplashAD getSplashAD() {
        return this.gdtSplashAd;
    }

    @Override
    public final com.baidu.mobads.sdk.api.SplashAd getBdSplashAd() {
        return this.bdSplashAd;
    }

    @Override
    public final SplashAd getNoahSplashAd() {
        return this.noahSplashAd;
    }

    @Override
    public final KsSplashScreenAd getKsSplashAd() {
        return this.ksSplashAd;
    }

    @Override
    public final AdInfo2 getAdInfo() {
        return this.adInfo;
    }

    @Override
    public final void setAdInfo(AdInfo2 adInfo2) {
        this.adInfo = adInfo2;
    }

    @Override
    public final String source() {
        if (this.adInfo != null) {
            return this.adInfo.source;
        }
        return null;
    }

    @Override
    public final String getId() {
        if (this.adInfo != null) {
            return this.adInfo.id;
        }
        return "";
    }

    @Override
    public final String getWfSort() {
            if (this.adInfo == null) {
                return "";
            }
            return this.adInfo.wfSort;
    }

    @Override
    public final String getCpm() {
        return this.adInfo != null ? this.adInfo.cpm : "0";
    }

    @Override
    public final String getCacheTime() {
        // Whole seconds since loading, truncated by integer division: loaded 2,500 ms ago gives
        // "2".
        return "" + (System.currentTimeMillis() - this.loadTime) / 1000;
    }

    @Override
    public final boolean isValid() {
        // ten minutes unless the ad info sets its own lifetime
        long maxValidTime = (this.adInfo == null || this.adInfo.validMillis <= 0) ? 600000 : this.adInfo.validMillis;
        long currentTimeMillis = System.currentTimeMillis();
        // With validMillis 0 the limit is 600000, so an ad loaded exactly 600,000 ms ago is
        // already invalid because the check is >=.
        if (currentTimeMillis - this.loadTime >= maxValidTime) {
            return false;
        }
        // Only gdt, ssp, noah, smb and ks consult their network object; tt, adx, or a platform
        // whose ad is null count as valid while within the age limit.
        if ("gdt".equals(this.platform) && this.gdtSplashAd != null) {
            return this.gdtSplashAd.isValid();
        }
        if ("ssp".equals(this.platform) && this.bdSplashAd != null) {
            return this.bdSplashAd.isReady();
        }
        if ("noah".equals(this.platform) && this.noahSplashAd != null) {
            return this.noahSplashAd.isValid();
        }
        if ("smb".equals(this.platform) && this.windSplashAd != null) {
            return this.windSplashAd.isReady();
        }
        if ("ks".equals(this.platform) && this.ksSplashAd != null) {
            return this.ksSplashAd.isAdEnable();
        }
        return true;
    }

    @Override
    public final void setVivoSplashAdView(View view) {
        this.vivoSplashView = view;
    }

    @Override
    public final View getVivoSplashView() {
        return this.vivoSplashView;
    }

    @Override
    public final String getPkgName() {
        // The package name is returned only when isMatchPkgName accepts it for this ad's source;
        // otherwise, or with no adInfo, null.
        if (this.adInfo != null && PkgInstallUtils.isMatchPkgName(this.adInfo.pkgName, this.adInfo.source)) {
            return this.adInfo.pkgName;
        }
        return null;
    }

    /**
     * Branches are tried in order and each needs both a matching platform and a non-null ad; a
     * null container returns false before anything is touched.
     */
    @Override
    public final boolean render(final ViewGroup container) {
        if (container == null) {
            return false;
        }
        if ("adx".equalsIgnoreCase(this.platform) && this.adxSplashAd != null) {
            // The listener is read once here, so calling setInteractionListener after render does
            // not reach the adx callbacks.
            final InteractionListener listener = this.interactionListener;
            if (this.adxSplashAd != null) {
                this.adxSplashAd.setInteractionListener(new LiquidSplashAd.InteractionListener() {
                    @Override
                    public final void onAdClick(View clickView) {
                        if (listener != null) {
                            listener.onAdClick(clickView);
                        }
                    }

                    @Override
                    public final void onAdShow(View showView) {
                        if (listener != null) {
                            listener.onAdShow(showView);
                        }
                    }

                    @Override
                    public final void onAdTimeOver() {
                        if (listener != null) {
                            listener.onAdTimeOver();
                        }
                    }

                    @Override
                    public final void onAdSkip() {
                        if (listener != null) {
                            listener.onAdSkip();
                        }
                    }
                });
            }
            // Clearing first makes the splash view the container's only child.
            container.removeAllViews();
            container.addView(this.adxSplashAd.getView());
            return true;
        } else if ("tt".equalsIgnoreCase(this.platform) && getTTSplashAd() != null) {
            // Render is reported before the SDK listener is attached, so it precedes any show or
            // click report.
            AdEventReporter.reportRender(this.adInfo);
            CSJSplashAd splashAd = getTTSplashAd();
            // Captured at render time like the adx branch, so a listener set later is not notified
            // of tt events.
            final InteractionListener listener = this.interactionListener;
            if (splashAd != null) {
                splashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public final void onSplashAdShow(CSJSplashAd ad) {
                        // A show reports the event, forwards the splash view, then fires the
                        // exposure URL when adInfo is present.
                        AdEventReporter.reportShow(SplashAdImpl.this.adInfo);
                        if (listener != null) {
                            listener.onAdShow(ad.getSplashView());
                        }
                        if (SplashAdImpl.this.adInfo != null) {
                            ExposureTracker.track(SplashAdImpl.this.adInfo.exposureUrl);
                        }
                    }

                    @Override
                    public final void onSplashAdClick(CSJSplashAd ad) {
                        AdEventReporter.reportClick(SplashAdImpl.this.adInfo);
                        if (listener != null) {
                            listener.onAdClick(ad.getSplashView());
                        }
                    }

                    @Override
                    public final void onSplashAdClose(CSJSplashAd ad, int closeType) {
                        // Every close, whatever its closeType, is reported as time-over and
                        // forwarded as onAdTimeOver.
                        AdEventReporter.reportTimeOver(SplashAdImpl.this.adInfo);
                        if (listener != null) {
                            listener.onAdTimeOver();
                        }
                    }
                });
                // interaction type 4: the ad downloads an app
                if (splashAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    splashAd.setDownloadListener(new TTAppDownloadListener() {
                        // Per-listener flags make the active and finished reports fire once even
                        // when the SDK calls these callbacks repeatedly.
                        private boolean activeReported;
                        private boolean finishedReported;

                        @Override
                        public final void onIdle() {

                        }

                        @Override
                        public final void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                                           String appName) {
                            if (!activeReported) {
                                AdEventReporter.reportDownloadActive(adInfo);
                                activeReported = true;
                            }
                        }

                        @Override
                        public final void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                                           String appName) {

                        }

                        @Override
                        public final void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                                           String appName) {

                        }

                        @Override
                        public final void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            if (!finishedReported) {
                                // The finished report runs even with null adInfo; only the
                                // tracking URLs require adInfo.
                                AdEventReporter.reportDownloadFinished(adInfo);
                                if (adInfo != null) {
                                    AdDownloadTracker.track(adInfo.trackUrls, adInfo);
                                }
                                finishedReported = true;
                            }
                        }

                        @Override
                        public final void onInstalled(String fileName, String appName) {

                        }
                    });
                }
            }
            container.removeAllViews();
            // The view is added after the listeners are attached, so the show callback has a
            // listener ready.
            container.addView(getTTSplashAd().getSplashView());
            return true;
        } else if ("gdt".equalsIgnoreCase(this.platform) && getSplashAD() != null) {
            AdEventReporter.reportRender(this.adInfo);
            container.removeAllViews();
            // GdtAdLoader.show receives the cleared container and the adInfo.
            GdtAdLoader.show(container, getSplashAD(), this.adInfo);
            return true;
        } else if ("ssp".equalsIgnoreCase(this.platform) && getBdSplashAd() != null) {
            AdEventReporter.reportRender(this.adInfo);
            container.removeAllViews();
            getBdSplashAd().show(container);
            return true;
        } else if ("smb".equalsIgnoreCase(this.platform) && this.windSplashAd != null) {
            AdEventReporter.reportRender(this.adInfo);
            container.removeAllViews();
            SigmobSplashRenderer.show(this.windSplashAd, container);
            return true;
        } else if ("ks".equalsIgnoreCase(this.platform) && getKsSplashAd() != null) {
            AdEventReporter.reportRender(this.adInfo);
            container.removeAllViews();
            // getView needs the current activity from UnionActivityUtils, and its callbacks read
            // the interactionListener field when they fire, so a listener set after render still
            // receives ks events; views are passed as null.
            View splashView = getKsSplashAd().getView(UnionActivityUtils.getInstance().getCurrentActivity(), new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                @Override
                public final void onAdClicked() {
                    AdEventReporter.reportClick(SplashAdImpl.this.adInfo);
                    if (SplashAdImpl.this.interactionListener != null) {
                        SplashAdImpl.this.interactionListener.onAdClick(null);
                    }
                }

                @Override
                public final void onAdShowStart() {
                    AdEventReporter.reportShow(SplashAdImpl.this.adInfo);
                    if (SplashAdImpl.this.interactionListener != null) {
                        SplashAdImpl.this.interactionListener.onAdShow(null);
                    }
                }

                @Override
                public final void onAdShowError(int code, String msg) {
                    // A show error is reported with the ks platform tag and reaches the listener
                    // as onAdSkip.
                    AdEventReporter.reportError(SplashAdImpl.this.adInfo.slotId, "ks", code, msg);
                    if (SplashAdImpl.this.interactionListener != null) {
                        SplashAdImpl.this.interactionListener.onAdSkip();
                    }
                }

                @Override
                public final void onAdShowEnd() {
                    AdEventReporter.reportTimeOver(SplashAdImpl.this.adInfo);
                    if (SplashAdImpl.this.interactionListener != null) {
                        SplashAdImpl.this.interactionListener.onAdTimeOver();
                    }
                }

                @Override
                public final void onSkippedAd() {
                    AdEventReporter.reportSkip(SplashAdImpl.this.adInfo);
                    if (SplashAdImpl.this.interactionListener != null) {
                        SplashAdImpl.this.interactionListener.onAdSkip();
                    }
                }

                @Override
                public final void onDownloadTipsDialogShow() {
                }

                @Override
                public final void onDownloadTipsDialogDismiss() {
                }

                @Override
                public final void onDownloadTipsDialogCancel() {
                }
            });
            // The view fills the container in both directions.
            splashView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(splashView);
            return true;
        } else if (!"noah".equalsIgnoreCase(this.platform) || getNoahSplashAd() == null) {
            return false;
        } else {
            // The noah branch reports render and clears the container before showSplashAd draws
            // into it.
            AdEventReporter.reportRender(this.adInfo);
            container.removeAllViews();
            if (getNoahSplashAd() != null) {
                getNoahSplashAd().showSplashAd(container);
            }
            return true;
        }
    }

    @Override
    public final void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    /**
     * Sets the gdt ad without changing platform, so it is only rendered when platform is "gdt".
     */
    @Override
    public final void setSplashAd(SplashAD splashAD) {
        this.gdtSplashAd = splashAD;
    }

    /**
     * The Baidu ad is used under the platform name "ssp", both in isValid and render.
     */
    @Override
    public final void setBdSplashAd(com.baidu.mobads.sdk.api.SplashAd splashAd) {
        this.bdSplashAd = splashAd;
    }

    /**
     * Sets the noah ad; render and isValid use it only when platform is "noah".
     */
    @Override
    public final void setNoahSplashAd(SplashAd splashAd) {
        this.noahSplashAd = splashAd;
    }

    @Override
    public final InteractionListener getInteractionListener() {
        return interactionListener;
    }
}
