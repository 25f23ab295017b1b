/*
 * Wraps one loaded feed ad from one of several ad sources behind the UnionFeedAd interface. The
 * constructor used sets a source tag, and that tag routes every later call. getFeedAdView either
 * returns a view built by the ad's own library or inflates a layout, fills its images with Glide
 * and caches the container. render must come after it for native ads: it fills text, registers the
 * library callbacks and forwards them to the listeners, and its body runs once per instance. For
 * the gdt native ad, render also builds a RewardTaskTracker, and pause and resume drive its
 * completion checks around the user leaving and returning.
 */
package com.lannevel.union.sdk.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.FeedNativeView;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bytedance.sdk.openadsdk.ComplianceInfo;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.ui.AdViewHolder;
import com.lannevel.union.sdk.ui.GDTAdViewHolder;
import com.lannevel.union.sdk.ui.LotteryView;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.elravo.api.NativeAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc 信息流广告展示实现类
 */
public final class FeedAdImpl implements UnionFeedAd {
    /**
     * Each constructor sets one of these ad references. The source tag decides which one each
     * method reads, and most methods also null-check the reference they use.
     */
    private ExpressResponse sspExpressAd;
    private NativeResponse sspFeedAd;
    private TTFeedAd ttFeedAd;
    private TTNativeExpressAd ttExpressAd;
    private KsFeedAd ksFeedAd;
    private LiquidFeedAd adxFeedAd;
    private NativeAd noahFeedAd;
    private NativeExpressADView gdtExpressView;
    private NativeUnifiedADData gdtFeedAd;
    /**
     * Wall-clock millis set by every constructor. isValid compares its age with the timeout, and
     * getCacheTime turns that age into seconds.
     */
    private long loadTime = 0;
    //任务化信息流(真实native事件/GDT任务信息流)
    private RewardTaskTracker taskState;
    /**
     * Copied from the isExpress argument where a constructor takes one. It stays false for the
     * TTFeedAd, LiquidFeedAd and both gdt constructors.
     */
    boolean expressMode;
    /**
     * On the ssp native path, getFeedAdView and render read its slot type, and type 0 switches to
     * FeedNativeView. render also passes it to the task tracker. It is null for the LiquidFeedAd
     * and gdt express constructors.
     */
    UnionAdSlot adSlot;
    /**
     * Holds the last view fetched from the ks ad and is overwritten on each getFeedAdView call for
     * that source.
     */
    View feedView;
    /**
     * Root view that getFeedAdView builds for ssp native (slot type not 0), tt native and adx.
     * Later calls return it unchanged, and render binds text into it through adViewHolder, so the
     * two must stay paired.
     */
    private ViewGroup adContainer;
    private AdViewHolder adViewHolder;
    /**
     * Plays the same role as adContainer for the gdt native ad, with GDTAdViewHolder layouts.
     */
    private ViewGroup gdtContainer;
    private GDTAdViewHolder gdtViewHolder;
    /**
     * Filled only through setClickViews and cleared by release.
     */
    private List<View> clickViews;
    /**
     * Gives the size in dp, templateStyle, cpm, timeout and task label. It is null for both gdt
     * constructors until setAdInfo supplies it.
     */
    AdInfo2 adInfo;
    /**
     * Routing tag. It defaults to "ssp" so the two ssp constructors need not set it, and every
     * other constructor overwrites it with its own tag.
     */
    private String source = "ssp";
    UnionFeedAd.InteractionListener interactionListener;
    UnionFeedAd.DislikeCallback dislikeCallback;
    private UnionFeedAd.TaskRewardListener taskRewardListener;
    /**
     * Set at the end of the first render call so later calls do nothing. This holds even when the
     * first call bound nothing because the view had not been built yet.
     */
    private boolean rendered;

    /**
     * Builds an ssp express ad and keeps the default "ssp" tag. Its view comes from
     * getExpressAdView.
     */
    public FeedAdImpl(ExpressResponse ad, AdInfo2 info, boolean isExpress, UnionAdSlot slot) {
        sspExpressAd = ad;
        adInfo = info;
        expressMode = isExpress;
        adSlot = slot;
        loadTime = System.currentTimeMillis();
    }

    /**
     * Builds an ssp native ad. Whether it renders through FeedNativeView or an inflated layout is
     * decided later from adSlot's slot type.
     */
    public FeedAdImpl(NativeResponse ad, AdInfo2 info, boolean isExpress, UnionAdSlot slot) {
        sspFeedAd = ad;
        adInfo = info;
        expressMode = isExpress;
        adSlot = slot;
        loadTime = System.currentTimeMillis();

    }

    /**
     * Builds a tt native ad. There is no isExpress argument, so expressMode stays false and the
     * layout is chosen from the ad's image mode.
     */
    public FeedAdImpl(TTFeedAd ad, AdInfo2 info, UnionAdSlot slot) {
        ttFeedAd = ad;
        adInfo = info;
        source = "tt";
        loadTime = System.currentTimeMillis();
        adSlot = slot;
    }

    /**
     * Builds a tt express ad, whose view comes from the ad library once render has called its
     * render method.
     */
    public FeedAdImpl(TTNativeExpressAd ad, AdInfo2 info, boolean isExpress, UnionAdSlot slot) {
        ttExpressAd = ad;
        adInfo = info;
        source = "tt";
        loadTime = System.currentTimeMillis();
        expressMode = isExpress;
        adSlot = slot;
    }

    /**
     * Builds a ks ad. getFeedAdView asks the ad for its view each time.
     */
    public FeedAdImpl(KsFeedAd ad, AdInfo2 info, boolean isExpress, UnionAdSlot slot) {
        ksFeedAd = ad;
        adInfo = info;
        source = "ks";
        loadTime = System.currentTimeMillis();
        expressMode = isExpress;
        adSlot = slot;
    }

    /**
     * Builds an adx ad with no slot, so adSlot stays null. The layout is chosen from adInfo and
     * the ad's mode.
     */
    public FeedAdImpl(LiquidFeedAd ad, AdInfo2 info) {
        adxFeedAd = ad;
        adInfo = info;
        source = "adx";
        loadTime = System.currentTimeMillis();
    }

    /**
     * Builds a noah ad, whose view is fetched from the ad with the current activity on each
     * getFeedAdView call.
     */
    public FeedAdImpl(NativeAd ad, AdInfo2 info, boolean isExpress, UnionAdSlot slot) {
        noahFeedAd = ad;
        adInfo = info;
        source = "noah";
        expressMode = isExpress;
        adSlot = slot;
        loadTime = System.currentTimeMillis();
    }

    /**
     * Builds a gdt express view with no AdInfo2 or slot. Until setAdInfo is called, getTitle,
     * getCpm and isValid use their no-info fallbacks.
     */
    public FeedAdImpl(NativeExpressADView  ad) {
        gdtExpressView = ad;
        adInfo = null;
        source = "gdt";
        loadTime = System.currentTimeMillis();
    }

    /**
     * Builds a gdt native ad with a slot but no AdInfo2. Without info, sizes fall back to
     * MATCH_PARENT and WRAP_CONTENT and the template is 0.
     */
    public FeedAdImpl(NativeUnifiedADData ad, UnionAdSlot slot) {
        gdtFeedAd = ad;
        adInfo = null;
        source = "gdt";
        loadTime = System.currentTimeMillis();
        adSlot = slot;
    }

    /**
     * Switches on the source tag. It either returns a view built by the ad's library or inflates
     * one of the layouts and caches it, so that render binds into the same holder. Any exception
     * while building is caught, and the method then returns null, the same result as for an
     * unknown tag or a missing ad.
     */
    @Override
    public View getFeedAdView() {
        try {
            // A null tag would throw in the string switch, so the method returns null before
            // reaching it.
            if (TextUtils.isEmpty(source)) return null;
            switch (source) {
                case "ssp":
                    if (sspFeedAd != null) {
                        // With slot type 0, rendering goes to the library's FeedNativeView. A new
                        // one is built on every call and is not cached in adContainer, so render
                        // only sets a dislike listener on this path.
                        if (adSlot != null && adSlot.getSlotType() == 0) {
                            // The view is created on the current activity rather than the
                            // application context used by the inflated layouts below.
                            FeedNativeView sspFeedNativeView = new FeedNativeView(UnionActivityUtils.getInstance().getCurrentActivity());
                            // 创建过程中第一步:先移除
                            if (sspFeedNativeView.getParent() != null) {
                                ViewGroup parent = (ViewGroup) sspFeedNativeView.getParent();
                                parent.removeView(sspFeedNativeView);
                            }
                            // 第二步:进行数据绑定和渲染
                            sspFeedNativeView.setAdData((XAdNativeResponse) sspFeedAd);
                            return sspFeedNativeView;
                        }
                        // Returning the cached container keeps the view and the adViewHolder that
                        // render binds to the same across repeated calls.
                        if (adContainer != null) return adContainer;
                        if (sspFeedAd == null) return null;
                        Context context = AdUnionTool.getAdTool().getContext();
                        int width = 0, height = 0, templateStyle = 0;
                        if (adInfo != null) {
                            // adInfo sizes are in dp, and multiplying by densityDpi / 160 gives
                            // pixels. For example, width 300 at densityDpi 480 gives 300 × 3 = 900
                            // px. A result of 0, which includes the case where adInfo is null,
                            // later becomes MATCH_PARENT width or WRAP_CONTENT height.
                            width = (int)(adInfo.width * ((float) context.getResources().getDisplayMetrics().densityDpi / 160.0F));
                            height = (int)(adInfo.height * ((float) context.getResources().getDisplayMetrics().densityDpi / 160.0F));
                            templateStyle = adInfo.templateStyle;
                        }
                        // Template styles 101, 102 and 103 pick layouts a, b and c, all with the
                        // large-image holder. Style 104 is not listed on this path, so it falls
                        // through to the checks below.
                        if (templateStyle == 101 || templateStyle == 102 || templateStyle == 103) {
                            int resId = R.layout.listitem_ad_template_a;
                            if (templateStyle == 102) {
                                resId = R.layout.listitem_ad_template_b;
                            } else if (templateStyle == 103) {
                                resId = R.layout.listitem_ad_template_c;
                            }
                            adContainer = (ViewGroup) LayoutInflater.from(context).inflate(resId, null);
                            adContainer.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                            adViewHolder = new AdViewHolder.LargeAdViewHolder(adContainer);
                            // Template layouts always load the main image URL, even when it is
                            // empty.
                            Glide.with(context).load(sspFeedAd.getImageUrl()).into(((AdViewHolder.LargeAdViewHolder) adViewHolder).mLargeImage);
                        } else if (TextUtils.isEmpty(sspFeedAd.getImageUrl()) && templateStyle != 100) {
                            if(sspFeedAd.getMultiPicUrls() == null || sspFeedAd.getMultiPicUrls().size() < 3){
                                adContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_small_pic, null);
                                adContainer.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                                adViewHolder = new AdViewHolder.SmallAdViewHolder(adContainer);
                                String imageUrl = sspFeedAd.getIconUrl();
                                Glide.with(context).load(imageUrl).into(((AdViewHolder.SmallAdViewHolder)adViewHolder).mSmallImage);
                            } else {
                                adContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_group_pic, null);
                                adContainer.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                                adViewHolder = new AdViewHolder.GroupAdViewHolder(adContainer);
                                String imageUrl1 = sspFeedAd.getMultiPicUrls().get(0);
                                String imageUrl2 = sspFeedAd.getMultiPicUrls().get(1);
                                String imageUrl3 = sspFeedAd.getMultiPicUrls().get(2);
                                Glide.with(context).load(imageUrl1).into(((AdViewHolder.GroupAdViewHolder)adViewHolder).mGroupImage1);
                                Glide.with(context).load(imageUrl2).into(((AdViewHolder.GroupAdViewHolder)adViewHolder).mGroupImage2);
                                Glide.with(context).load(imageUrl3).into(((AdViewHolder.GroupAdViewHolder)adViewHolder).mGroupImage3);
                            }

                        } else {
                            // Reached when a main image URL exists or templateStyle is 100. Style
                            // 100 forces this layout even when the URL is empty.
                            adContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_large_pic, null);
                            adContainer.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                            adViewHolder = new AdViewHolder.LargeAdViewHolder(adContainer);
                            String imageUrl = sspFeedAd.getImageUrl();
                            Glide.with(context).load(imageUrl).into(((AdViewHolder.LargeAdViewHolder)adViewHolder).mLargeImage);
                        }
                        // adViewHolder is set in every branch above, so the logo is loaded into
                        // whichever holder was built and then shown.
                        String logoUrl = sspFeedAd.getBaiduLogoUrl();
                        Glide.with(context).load(logoUrl).into(adViewHolder.mLogo);
                        (adViewHolder.mLogo).setVisibility(View.VISIBLE);
                        return adContainer;
                    }
                    // A null express ad as well yields null, which callers get in place of a view.
                    return sspExpressAd != null ? sspExpressAd.getExpressAdView() : null;
                case "tt":
                    // tt native ads are laid out here; the express variant returns its library
                    // view on this case's last line.
                    if (ttFeedAd != null){
                        if (adContainer != null) return adContainer;
                        if (ttFeedAd == null) return null;
                        Context context = AdUnionTool.getAdTool().getContext();
                        int width = 0, height = 0, templateStyle = 0;
                        if (adInfo != null) {
                            width = (int)(adInfo.width * ((float) context.getResources().getDisplayMetrics().densityDpi / 160.0F));
                            height = (int)(adInfo.height * ((float) context.getResources().getDisplayMetrics().densityDpi / 160.0F));
                            templateStyle = adInfo.templateStyle;
                        }
                        String imageUrl = null;
                        // Image modes 15 and 166 are tested before templateStyle, so such an ad
                        // always gets the video layout whatever template adInfo asks for. render
                        // later adds the library's video view into its mVideo.
                        if (ttFeedAd.getImageMode() == 15
                                || ttFeedAd.getImageMode() == 166) {
                            adContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.union_ad_tt_video_feed, null);
                            adContainer.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                            adViewHolder = new AdViewHolder.VideoAdViewHolder(adContainer);
                        }
                        else if (templateStyle == 101 || templateStyle == 102 || templateStyle == 103||templateStyle == 104) {
                            int resId = R.layout.listitem_ad_template_a;
                            if (templateStyle == 102) {
                                resId = R.layout.listitem_ad_template_b;
                            } else if (templateStyle == 103) {
                                resId = R.layout.listitem_ad_template_c;
                            }
                            else if (templateStyle == 104) {
                                resId = R.layout.listitem_ad_template_d;
                            }
                            adContainer = (ViewGroup) LayoutInflater.from(context).inflate(resId, null);
                            adContainer.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                            adViewHolder = new AdViewHolder.LargeAdViewHolder(adContainer);
                            // Reads the first entry of getImageList. An empty list throws, and the
                            // catch returns null.
                            imageUrl = ttFeedAd.getImageList().get(0).getImageUrl();
                            Glide.with(context).load(imageUrl).into(((AdViewHolder.LargeAdViewHolder)adViewHolder).mLargeImage);

                            // Style 104 layouts hold a LotteryView sized from adInfo.width as
                            // given, without the density conversion applied to the container.
                            // adInfo is non-null here because templateStyle stays 0 without it.
                            if (templateStyle == 104) {
                                LotteryView lottery=adContainer.findViewById(R.id.lottery);
                                lottery.setExpressViewWidth((int) adInfo.width);
                            }
                        }else if (ttFeedAd.getImageMode() == 3 || templateStyle == 100) {
                            adContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_large_pic, null);
                            adContainer.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                            adViewHolder = new AdViewHolder.LargeAdViewHolder(adContainer);
                            imageUrl = ttFeedAd.getImageList().get(0).getImageUrl();
                            Glide.with(context).load(imageUrl).into(((AdViewHolder.LargeAdViewHolder)adViewHolder).mLargeImage);
                        }
                        else if (ttFeedAd.getImageMode() == 4) {
                            adContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_group_pic, null);
                            adContainer.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                            adViewHolder = new AdViewHolder.GroupAdViewHolder(adContainer);
                            imageUrl = ttFeedAd.getImageList().get(0).getImageUrl();
                            String imageUrl2 = ttFeedAd.getImageList().get(1).getImageUrl();
                            String imageUrl3 = ttFeedAd.getImageList().get(2).getImageUrl();
                            Glide.with(context).load(imageUrl).into(((AdViewHolder.GroupAdViewHolder)adViewHolder).mGroupImage1);
                            Glide.with(context).load(imageUrl2).into(((AdViewHolder.GroupAdViewHolder)adViewHolder).mGroupImage2);
                            Glide.with(context).load(imageUrl3).into(((AdViewHolder.GroupAdViewHolder)adViewHolder).mGroupImage3);
                        }else {
                            // Any other image mode uses the small layout with the first image.
                            adContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_small_pic, null);
                            adContainer.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                            adViewHolder = new AdViewHolder.SmallAdViewHolder(adContainer);
                            imageUrl = ttFeedAd.getImageList().get(0).getImageUrl();
                            Glide.with(context).load(imageUrl).into(((AdViewHolder.SmallAdViewHolder)adViewHolder).mSmallImage);
                        }
                        // The tt logo is a bitmap taken from the ad, set directly rather than
                        // loaded by URL through Glide.
                        adViewHolder.mLogo.setImageBitmap(ttFeedAd.getAdLogo());
                        (adViewHolder.mLogo).setVisibility(View.VISIBLE);
                        return adContainer;
                    }
                    return ttExpressAd != null ? ttExpressAd.getExpressAdView() : null;
                case "gdt":
                    // The gdt native ad is laid out here. If the express constructor was used
                    // instead, its view is returned as is.
                    if (gdtFeedAd != null) {
                        if (gdtContainer != null) return gdtContainer;
                        if (gdtFeedAd == null) return null;
                        Context context = AdUnionTool.getAdTool().getContext();
                        int width = 0, height = 0, templateStyle = 0;
                        if (adInfo != null) {
                            width = (int)(adInfo.width * ((float) context.getResources().getDisplayMetrics().densityDpi / 160.0F));
                            height = (int)(adInfo.height * ((float) context.getResources().getDisplayMetrics().densityDpi / 160.0F));
                            templateStyle = adInfo.templateStyle;
                        }
                        String imageUrl = null;

                        // 任务信息流使用任务卡片布局
                        boolean taskFeedMode = isTaskFeedMode();
                        // Task mode is read from the adx manager on each call. When it is on, it
                        // overrides both templateStyle and the pattern type.
                        if (taskFeedMode) {
                            // The task card always uses full width, ignoring adInfo.width, and
                            // loads no image here; render loads its icon later.
                            gdtContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.union_gdt_task_card, null);
                            gdtContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                            gdtViewHolder = new GDTAdViewHolder.TaskFeedAdViewHolder(gdtContainer);
                        }else if (templateStyle == 101 || templateStyle == 102 || templateStyle == 103||templateStyle == 104) {
                            int resId = R.layout.listitem_gdt_ad_template_a;
                            if (templateStyle == 102) {
                                resId = R.layout.listitem_gdt_ad_template_b;
                            } else if (templateStyle == 103) {
                                resId = R.layout.listitem_gdt_ad_template_c;
                            }else if (templateStyle == 104) {
                                resId = R.layout.listitem_gdt_ad_template_d;
                            }
                            gdtContainer = (ViewGroup) LayoutInflater.from(context).inflate(resId, null);
                            gdtContainer.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                            gdtViewHolder = new GDTAdViewHolder.LargeAdViewHolder(gdtContainer);
                            imageUrl = gdtFeedAd.getImgUrl();
                            Glide.with(context).load(imageUrl).into(((GDTAdViewHolder.LargeAdViewHolder)gdtViewHolder).mLargeImage);

                            if (templateStyle == 104) {
                                LotteryView lottery=gdtContainer.findViewById(R.id.lottery);
                                lottery.setExpressViewWidth((int) adInfo.width);
                            }
                        }
                        else if (gdtFeedAd.getAdPatternType() == 4 || gdtFeedAd.getAdPatternType() == 1) {
                            gdtContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_large_pic, null);
                            gdtContainer.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                            gdtViewHolder = new GDTAdViewHolder.LargeAdViewHolder(gdtContainer);
                            imageUrl = gdtFeedAd.getImgUrl();
                            Glide.with(context).load(imageUrl).into(((GDTAdViewHolder.LargeAdViewHolder)gdtViewHolder).mLargeImage);
                        } else if (gdtFeedAd.getAdPatternType() == 3) {
                            gdtContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_group_pic, null);
                            gdtContainer.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                            gdtViewHolder = new GDTAdViewHolder.GroupAdViewHolder(gdtContainer);
                            // getImgList must hold at least three URLs. A shorter list throws, and
                            // the method returns null.
                            List<String> list = gdtFeedAd.getImgList();
                            String imageUrl1 = list.get(0);
                            String imageUrl2 = list.get(1);
                            String imageUrl3 = list.get(2);
                            Glide.with(context).load(imageUrl1).into(((GDTAdViewHolder.GroupAdViewHolder)gdtViewHolder).mGroupImage1);
                            Glide.with(context).load(imageUrl2).into(((GDTAdViewHolder.GroupAdViewHolder)gdtViewHolder).mGroupImage2);
                            Glide.with(context).load(imageUrl3).into(((GDTAdViewHolder.GroupAdViewHolder)gdtViewHolder).mGroupImage3);
                        } else if ((gdtFeedAd.getAdPatternType() == 2) && (templateStyle != 105)) {
                            gdtContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.union_ad_gdt_video_feed, null);
                            gdtContainer.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                            gdtViewHolder = new GDTAdViewHolder.VideoAdViewHolder(gdtContainer);
                        } else {
                            gdtContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_small_pic, null);
                            gdtContainer.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                            gdtViewHolder = new GDTAdViewHolder.SmallAdViewHolder(gdtContainer);
                            imageUrl = gdtFeedAd.getImgUrl();
                            Glide.with(context).load(imageUrl).into(((GDTAdViewHolder.SmallAdViewHolder)gdtViewHolder).mSmallImage);
                        }
                        // Only the container is cached. render then fills gdtViewHolder and binds
                        // the ad into its mContainer.
                        return gdtContainer;
                    } else if (gdtExpressView != null) return gdtExpressView;
                    return null;
                case "ks":
                    if (ksFeedAd == null) return null;
                    // The ks view is requested from the ad with the current activity on every call
                    // and is not cached, unlike the native containers.
                    feedView = ksFeedAd.getFeedView(UnionActivityUtils.getInstance().getCurrentActivity());
                    return feedView;
                case "adx":
                    // The adx layout choice follows the tt one without a video case. Mode 1 or
                    // style 100 gives the large picture, and mode 5 gives three separately named
                    // image URLs.
                    if (adxFeedAd == null) return null;
                    if (adContainer != null) return adContainer;
                    if (adxFeedAd == null) return null;
                    Context context = AdUnionTool.getAdTool().getContext();
                    int width = 0, height = 0, templateStyle = 0;
                    if (adInfo != null) {
                        width = (int)(adInfo.width * ((float) context.getResources().getDisplayMetrics().densityDpi / 160.0F));
                        height = (int)(adInfo.height * ((float) context.getResources().getDisplayMetrics().densityDpi / 160.0F));
                        templateStyle = adInfo.templateStyle;
                    }
                    String imageUrl = null;
                    if (templateStyle == 101 || templateStyle == 102 || templateStyle == 103||templateStyle == 104) {
                        int resId = R.layout.listitem_ad_template_a;
                        if (templateStyle == 102) {
                            resId = R.layout.listitem_ad_template_b;
                        } else if (templateStyle == 103) {
                            resId = R.layout.listitem_ad_template_c;
                        }
                        else if (templateStyle == 104) {
                            resId = R.layout.listitem_ad_template_d;
                        }
                        adContainer = (ViewGroup) LayoutInflater.from(context).inflate(resId, null);
                        adContainer.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                        adViewHolder = new AdViewHolder.LargeAdViewHolder(adContainer);
                        imageUrl = adxFeedAd.getImageUrl();
                        Glide.with(context).load(imageUrl).into(((AdViewHolder.LargeAdViewHolder)adViewHolder).mLargeImage);

                        if (templateStyle == 104) {
                            LotteryView lottery=adContainer.findViewById(R.id.lottery);
                            lottery.setExpressViewWidth((int) adInfo.width);
                        }
                    }else if (adxFeedAd.getMode() == 1 ||templateStyle == 100) {
                        adContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_large_pic, null);
                        adContainer.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                        adViewHolder = new AdViewHolder.LargeAdViewHolder(adContainer);
                        imageUrl = adxFeedAd.getImageUrl();
                        Glide.with(context).load(imageUrl).into(((AdViewHolder.LargeAdViewHolder)adViewHolder).mLargeImage);
                    }else if (adxFeedAd.getMode() == 5) {
                        adContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_group_pic, null);
                        adContainer.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                        adViewHolder = new AdViewHolder.GroupAdViewHolder(adContainer);
                        imageUrl = adxFeedAd.getImageUrl();
                        String imageUrl2 = adxFeedAd.getimageUrl2();
                        String imageUrl3 = adxFeedAd.getImageUrl3();
                        Glide.with(context).load(imageUrl).into(((AdViewHolder.GroupAdViewHolder)adViewHolder).mGroupImage1);
                        Glide.with(context).load(imageUrl2).into(((AdViewHolder.GroupAdViewHolder)adViewHolder).mGroupImage2);
                        Glide.with(context).load(imageUrl3).into(((AdViewHolder.GroupAdViewHolder)adViewHolder).mGroupImage3);
                    }else {
                        adContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_small_pic, null);
                        adContainer.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                        adViewHolder = new AdViewHolder.SmallAdViewHolder(adContainer);
                        imageUrl = adxFeedAd.getImageUrl();
                        Glide.with(context).load(imageUrl).into(((AdViewHolder.SmallAdViewHolder)adViewHolder).mSmallImage);
                    }
                    // The logo is shown only when the ad carries a bitmap and the adx manager
                    // enables logos. Otherwise mLogo keeps the visibility set in its layout.
                    if ((adxFeedAd.getLogo() != null) && (AdTool.getAdTool().getAdxManager().isLogoEnable())){
                        adViewHolder.mLogo.setImageBitmap(adxFeedAd.getLogo());
                        (adViewHolder.mLogo).setVisibility(View.VISIBLE);
                    }
                    return adContainer;
                case "noah":
                    // The noah view is fetched from the ad with the current activity on every
                    // call.
                    return noahFeedAd == null ? null : noahFeedAd.getView(UnionActivityUtils.getInstance().getCurrentActivity());
            }
        } catch (Exception e) {
        }
        // Reached for an unknown tag and after any caught exception.
        return null;
    }

    /**
     *
     * 渲染开发入口判断
     */
    @Override
    public void render() {
       // Reports the render through AdEventReporter, then binds the held ad's text into the holder
       // built by getFeedAdView and wires the library callbacks to interactionListener and
       // dislikeCallback. For native ads, getFeedAdView must run first because its container and
       // holder are read here. If they are still null, binding is skipped, but rendered still
       // becomes true, so a later call will not retry.
       if(!rendered){
           // 上报渲染
           AdEventReporter.reportRender(adInfo);
           // For adx, type 5 picks the download action text and any other type picks the landing
           // text.
           if ("adx".equalsIgnoreCase(source) && adxFeedAd != null) {
               final ViewGroup container = adContainer;
               final AdViewHolder viewHolder = adViewHolder;
               //需要现获取到该viewgroup,viewholder,在进行赋值.
               if (viewHolder != null && adxFeedAd != null) {
                   if(viewHolder.mTitle != null){
                       viewHolder.mTitle.setText(adxFeedAd.getDescreption());

                   }
                   if(viewHolder.mDescription != null){
                       viewHolder.mDescription.setText(adxFeedAd.getTitle());
                   }
                   if(viewHolder.mAction != null){
                       int actionStringId = adxFeedAd.getType() == 5 ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing;
                       viewHolder.mAction.setText(actionStringId);
                   }

                   // 点击区域绑定
                   adxFeedAd.registerInteraction(container, container, new LiquidFeedAd.InteractionListener() {
                       @Override
                       public void onAdRender(View view) {
                           if (interactionListener != null) {
                               interactionListener.onAdRender(view);
                           }
                       }

                       @Override
                       public void onAdClick(View view) {
                           if (interactionListener != null) {
                               interactionListener.onAdClick(view);
                           }
                       }


                       @Override
                       public void onAdShow(View view) {
                           if (interactionListener != null) {
                               interactionListener.onAdShow(view);
                           }
                       }

                       @Override
                       public void onAdError(View view, String msg) {
                           if (interactionListener != null) {
                               interactionListener.onAdError(view, msg);
                           }
                       }
                   });

                   // Type 5 ads also report download progress: onStart sends 0 and onProgress
                   // forwards its value unchanged. Pause, cancel and install events are not
                   // forwarded.
                   if(adxFeedAd.getType() == 5){
                       adxFeedAd.setDownloadListener(new LiquidFeedAd.DownloadListener() {
                           @Override
                           public void onStart() {
                               if (interactionListener != null) {
                                   interactionListener.onAdDownload(0);
                               }
                           }

                           @Override
                           public void onPause() {

                           }

                           @Override
                           public void onCancel() {

                           }

                           @Override
                           public void onStartInstall() {

                           }

                           @Override
                           public void onInstalled() {

                           }

                           @Override
                           public void onProgress(int progress) {
                               if (interactionListener != null) {
                                   interactionListener.onAdDownload(progress);
                               }
                           }
                       });
                   }
               }
           } else if ("tt".equalsIgnoreCase(source) && ttFeedAd != null) {
               final ViewGroup container = adContainer;
               final AdViewHolder viewHolder = adViewHolder;
               if(viewHolder != null && ttFeedAd != null){
                   if(viewHolder.mTitle != null){
                       viewHolder.mTitle.setText(ttFeedAd.getDescription());
                   }
                   if(viewHolder.mDescription != null){
                       viewHolder.mDescription.setText(ttFeedAd.getTitle());
                   }
                   if(viewHolder.mAction != null){
                       viewHolder.mAction.setText(ttFeedAd.getButtonText());
                   }

                   // The container, plus the video holder for video ads, is registered for clicks.
                   // The creative list always ends with the container.
                   final List<View> clickViews = new ArrayList<>();
                   clickViews.add(container);
                   List<View> creativeViews = new ArrayList<>();
                   // The holder is cast to VideoAdViewHolder because getFeedAdView built the video
                   // layout for these same two image modes.
                   if (ttFeedAd.getImageMode() == 15 || ttFeedAd.getImageMode() == 166) {
                       AdViewHolder.VideoAdViewHolder videoViewHolder = (AdViewHolder.VideoAdViewHolder) viewHolder;
                       View videoView = ttFeedAd.getAdView();
                       if (videoView != null) {
                           // The library's video view is attached only when mVideo is a ViewGroup,
                           // and it fills that view.
                           if (videoViewHolder.mVideo instanceof ViewGroup) {
                               ViewGroup videoContainer = (ViewGroup) videoViewHolder.mVideo;
                               videoContainer.addView(videoView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                               clickViews.add(videoContainer);
                               creativeViews.add(videoContainer);
                           }
                       }
                       // The compliance block is wrapped so that a failure, such as develop_ll
                       // missing from the layout, does not stop the interaction registration
                       // below.
                       try {
                           ComplianceInfo info = ttFeedAd.getComplianceInfo();
                           if(videoViewHolder.mDescription != null){
                               videoViewHolder.mDescription.setText(ttFeedAd.getDescription());
                           }
                           if(videoViewHolder.mIcon != null){
                               if(ttFeedAd.getIcon() != null){
                                   // 1.加载图
                                   Context context = container.getContext();
                                   Glide.with(context)
                                           .load(ttFeedAd.getIcon().getImageUrl())
                                           .centerCrop()
                                           .transform(new RoundedCorners(10))
                                           .into(videoViewHolder.mIcon);
                               }
                           }
                           LinearLayout developLinearLayout = container.findViewById(R.id.develop_ll);

                           // Developer details appear only when the compliance info names a
                           // developer, and the title then prefers the app name over the ad title.
                           // Without a developer, develop_ll is made INVISIBLE, which keeps its
                           // space in the layout.
                           if( info != null && !TextUtils.isEmpty(info.getDeveloperName())){
                               // 1.1 名称
                               if(videoViewHolder.mTitle != null){
                                   String title = ttFeedAd.getTitle();
                                   String appName = info.getAppName();
                                   if(TextUtils.isEmpty(appName)){
                                       appName = title;
                                   }
                                   videoViewHolder.mTitle.setText(appName);
                               }

                               if(videoViewHolder.mDeveloperInfo != null){
                                   String developer = info.getDeveloperName();
                                   if(!TextUtils.isEmpty(developer)){
                                       videoViewHolder.mDeveloperInfo.setVisibility(View.VISIBLE);
                                       videoViewHolder.mDeveloperInfo.setText(String.format("开发者: %s", developer));
                                   }
                               }
                               // 1.2 版本
                               if(videoViewHolder.mVersionInfo != null){
                                   String versionName = info.getAppVersion();
                                   if(!TextUtils.isEmpty(versionName)){
                                       videoViewHolder.mVersionInfo.setVisibility(View.VISIBLE);
                                       videoViewHolder.mVersionInfo.setText(String.format("版本号: %s", versionName));
                                   }
                               }
                               // 1.2.1 功能介绍
                               if(videoViewHolder.mFunctionLink != null){
                                   // Each lambda captures info, which is non-null inside this
                                   // branch, and the open helpers read its URLs at click time.
                                   videoViewHolder.mFunctionLink.setOnClickListener(v -> openFunctionDesc(info, v));
                               }
                               // 1.2.2 权限列表
                               if(videoViewHolder.mPermissionLink != null){
                                   videoViewHolder.mPermissionLink.setOnClickListener(v -> openPermissionList(info, v));
                               }
                               // 1.3 隐私协议
                               if(videoViewHolder.mPrivacyLink != null){
                                   videoViewHolder.mPrivacyLink.setOnClickListener(v -> openPrivacyPolicy(info, v));
                               }
                           }else{
                               developLinearLayout.setVisibility(View.INVISIBLE);
                           }
                       } catch (Exception e) {
                       }
                       try {
                           // 2.按钮
                           // 2.1 行动召唤
                           if(videoViewHolder.mAction != null){
                               // The action button is always shown. It keeps its layout text when
                               // the ad's button text is empty.
                               videoViewHolder.mAction.setVisibility(View.VISIBLE);
                               String action = ttFeedAd.getButtonText();
                               if (!TextUtils.isEmpty(action)) {
                                   videoViewHolder.mAction.setText(action);
                               }
                           }
                           // 2.2 反馈按钮
                           try {
                               // The feedback button opens the library's dislike dialog for this
                               // ad. showTtDislikeDialog reports a fallback selection if the
                               // dialog cannot be shown.
                               if (videoViewHolder.mFeedbackBtn != null) {
                                   videoViewHolder.mFeedbackBtn.setVisibility(View.VISIBLE);
                                   // 处理穿山甲反馈按钮
                                   videoViewHolder.mFeedbackBtn.setOnClickListener(v -> showTtDislikeDialog(ttFeedAd, v));
                               }
                           } catch (Exception e) {
                           }
                           // 3.点击监听事件
                           bindWatchVideoButton(videoViewHolder);
                       } catch (Exception e) {
                       }

                       // This sits outside the try blocks, so the action button is still
                       // registered as a creative view when the optional binding above fails.
                       if(videoViewHolder.mAction != null){
                           creativeViews.add(videoViewHolder.mAction);
                       }
                   }
                   creativeViews.add(container);
                   // Ordinary clicks and creative clicks both become onAdClick. onAdShow passes
                   // the container because the library callback has no view.
                   ttFeedAd.registerViewForInteraction(container, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                       @Override
                       public void onAdClicked(View view, TTNativeAd ad) {
                           if (interactionListener != null) {
                               interactionListener.onAdClick(view);
                           }
                       }
                       @Override
                       public void onAdCreativeClick(View view, TTNativeAd ad) {
                           if (interactionListener != null) {
                               interactionListener.onAdClick(view);
                           }
                       }
                       @Override
                       public void onAdShow(TTNativeAd ad) {
                           if (interactionListener != null) {
                               interactionListener.onAdShow(container);
                           }

                       }
                   });
                   // For download ads a listener is attached, but none of its events are
                   // forwarded.
                   if(ttFeedAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD){
                       ttFeedAd.setDownloadListener(new TTAppDownloadListener() {
                           @Override
                           public void onIdle() {

                           }

                           @Override
                           public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                           }

                           @Override
                           public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                           }

                           @Override
                           public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                           }

                           @Override
                           public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                           }

                           @Override
                           public void onInstalled(String fileName, String appName) {

                           }

                       });

                   }
               }
           }
               else if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
               //2.2 render之前
               if (ttExpressAd != null) {
                   // The dislike callback and interaction listener are set before
                   // ttExpressAd.render below, so its render success or failure reaches
                   // interactionListener as onAdRender or onAdError.
                   ttExpressAd.setDislikeCallback(UnionActivityUtils.getInstance().getCurrentActivity(), new TTAdDislike.DislikeInteractionCallback() {
                       @Override
                       public void onShow() {
                           if (dislikeCallback != null) {
                               dislikeCallback.onShow();
                           }
                       }

                       @Override
                       public void onSelected(int position, String value, boolean fromCallback) {
                           if (dislikeCallback != null) {
                               dislikeCallback.onSelected(position, value, fromCallback);
                           }

                       }

                       @Override
                       public void onCancel() {
                           if (dislikeCallback != null) {
                               dislikeCallback.onCancel();
                           }

                       }
                   });
                   ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                       @Override
                       public void onAdClicked(View view, int type) {
                           if (interactionListener != null) {
                               interactionListener.onAdClick(view);
                           }
                       }

                       @Override
                       public void onAdShow(View view, int type) {
                           if (interactionListener != null) {
                               interactionListener.onAdShow(view);
                           }

                       }

                       @Override
                       public void onRenderFail(View view, String msg, int code) {
                           if (interactionListener != null) {
                               interactionListener.onAdError(view, msg);
                           }

                       }

                       @Override
                       public void onRenderSuccess(View view, float width, float height) {
                           if (interactionListener != null) {
                               interactionListener.onAdRender(view);
                           }

                       }
                   });

                   // Download progress forwards currBytes cast to int, which is a byte count
                   // rather than a percentage, and a count above Integer.MAX_VALUE wraps in the
                   // cast. onIdle sends 0.
                   if (ttExpressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD ) {
                       ttExpressAd.setDownloadListener(new TTAppDownloadListener() {
                           @Override
                           public void onIdle() {
                               if (interactionListener != null) {
                                   interactionListener.onAdDownload(0);
                               }

                           }

                           @Override
                           public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                               if (interactionListener != null) {
                                   interactionListener.onAdDownload((int)currBytes);
                               }

                           }

                           @Override
                           public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                           }

                           @Override
                           public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                           }

                           @Override
                           public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                           }

                           @Override
                           public void onInstalled(String fileName, String appName) {

                           }
                       });
                   }

               }
               // Rendering is requested only after every listener is in place. The view itself is
               // obtained through getFeedAdView.
               ttExpressAd.render();

           }else if ("gdt".equalsIgnoreCase(source) && gdtFeedAd != null) {
               // Binding uses the holder from getFeedAdView. Without it, the whole gdt native
               // binding is skipped, including the event listener and bindAdToView.
               final ViewGroup container = gdtContainer;
               final GDTAdViewHolder viewHolder = gdtViewHolder;
               //需要现获取到该viewgroup,viewholder,在进行赋值.
               if (viewHolder != null && gdtFeedAd != null) {
                   if(viewHolder.mTitle != null){
                       viewHolder.mTitle.setText(gdtFeedAd.getTitle());
                   }
                   if(viewHolder.mDescription != null){
                       viewHolder.mDescription.setText(gdtFeedAd.getDesc());
                   }
                   // Task mode is read again here. If it changed since getFeedAdView, the
                   // instanceof test below keeps the task-card cast from failing.
                   boolean taskFeedMode = isTaskFeedMode();
                   if(!taskFeedMode && viewHolder.mAction != null){
                       int actionStringId = gdtFeedAd.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing;
                       viewHolder.mAction.setText(actionStringId);
                   }
                   // taskViewHolder is null unless the task card was built, and every task-card
                   // step below checks it.
                   GDTAdViewHolder.TaskFeedAdViewHolder taskViewHolder=taskFeedMode && viewHolder instanceof GDTAdViewHolder.TaskFeedAdViewHolder? (GDTAdViewHolder.TaskFeedAdViewHolder) viewHolder : null;
                   if(taskViewHolder != null){
                       //绑定icon，标题
                       String iconUrl=gdtFeedAd.getIconUrl();
                       // An empty icon URL falls back to the bundled task icon.
                       if(!TextUtils.isEmpty(iconUrl)){
                           Glide.with(container.getContext())
                                   .load(iconUrl)
                                   .centerCrop()
                                   .into(taskViewHolder.mTaskIcon);
                       }else if(taskViewHolder.mTaskIcon != null){
                           taskViewHolder.mTaskIcon.setImageResource(R.drawable.union_ad_task_icon);
                       }
                       if(taskViewHolder.mAdFlag != null){
                           taskViewHolder.mAdFlag.setImageResource(R.drawable.gdt_ad_logo);

                       }
                       if(taskViewHolder.mTitle != null){
                           taskViewHolder.mTitle.setText(gdtFeedAd.getTitle());

                       }
                   }
                   //任务信息绑定与判断逻辑
                   try {
                       // A new tracker replaces any earlier one. If its constructor or the label
                       // binding throws, taskState becomes null and the event callbacks skip task
                       // handling.
                       taskState = new RewardTaskTracker(gdtFeedAd, adSlot, taskRewardListener, adInfo);
                       if (taskState.taskEnabled){
                           String actionWords = taskState.actionName;
                           if(taskViewHolder != null){
                               String label = adInfo != null
                                       ? adInfo.extraText
                                       : null;

                               String duration;
                               // Example for a browse task: an actionName containing "试玩小游戏" with
                               // getMinViewSeconds 30 gives "试玩30秒", and without a matching word
                               // the verb is "浏览". A non-browse task shows actionName, and the
                               // label is hidden when that is empty.
                               if(!taskState.isBrowseTask()){
                                   duration = TextUtils.isEmpty(taskState.actionName) ? "" : taskState.actionName;
                               }else{
                                   long viewSeconds =  taskState.getMinViewSeconds();
                                   String verb="浏览";
                                   if(taskState.actionName != null){
                                       if(taskState.actionName.contains("试玩小游戏")){
                                           verb="试玩";
                                       }else if(taskState.actionName.contains("观看短剧")||taskState.actionName.contains("观看直播")){
                                           verb="观看";
                                       }
                                   }
                                   duration= verb + viewSeconds + "秒";
                               }
                               if(taskViewHolder.mTaskDuration != null){
                                   taskViewHolder.mTaskDuration.setText(duration);
                                   taskViewHolder.mTaskDuration.setVisibility(TextUtils.isEmpty(duration) ? View.GONE : View.VISIBLE);
                               }
                               // The reward text comes from the tracker's slot. A null slot or an
                               // empty value shows an empty string.
                               String cashTxt = taskState.adSlot == null ? "" : taskState.adSlot.getTaskRewardValue();

                               if (TextUtils.isEmpty(cashTxt)) {
                                   cashTxt = "";
                               }
                               if(taskViewHolder.mTvCash != null){
                                   taskViewHolder.mTvCash.setText(cashTxt);

                               }
                               String title="";
                               if(taskViewHolder.mDescGo != null){
                                   taskViewHolder.mDescGo.setVisibility(View.GONE);
                               }

                               // The description becomes "去" + actionName + title. Browse tasks
                               // use the ad's description in place of its title when the
                               // description is not empty.
                               if(taskViewHolder.mDescription != null){
                                   title= taskState.nativeAd==null? "":taskState.nativeAd.getTitle();
                                   if (taskState.isBrowseTask()) {
                                       String desc= taskState.nativeAd==null? "":taskState.nativeAd.getDesc();
                                       if(!TextUtils.isEmpty(desc)){
                                           title=desc;
                                       }
                                   }
                                   title=taskState.actionName+(TextUtils.isEmpty(title)?"":title);
                                   taskViewHolder.mDescription.setText("去"+title);

                               }
                           }else{
                               // Outside the task card, the tracker owns the reward text on the
                               // ordinary description view, and updateRewardText refreshes it.
                               // resume calls it again after a visit that was too short.
                               taskState.rewardTextView=viewHolder.mDescription;

                               taskState.updateRewardText();
                               if(viewHolder.mAction != null&& !TextUtils.isEmpty(actionWords)){
                                   viewHolder.mAction.setText(actionWords);

                               }
                           }
                       }
                   } catch (Exception e) {
                       taskState = null;
                   }
                   // Exposure is reported as onAdRender rather than onAdShow. A click notifies the
                   // listener first and then tells the tracker.
                   gdtFeedAd.setNativeAdEventListener(new NativeADEventListener() {
                       @Override
                       public void onADExposed() {
                           if (interactionListener != null) {
                               interactionListener.onAdRender(container);
                           }
                       }

                       @Override
                       public void onADClicked() {
                           if (interactionListener != null) {
                               interactionListener.onAdClick(container);
                           }
                          // 点击后开始任务
                           if (taskState != null) {
                               taskState.onAdClicked();

                           }
                       }

                       // On an error, the tracker is told and then dropped, so later resume calls
                       // find no task to finish.
                       @Override
                       public void onADError(AdError error) {
                           if (interactionListener != null) {
                               if (error != null) {
                                   interactionListener.onAdError(container, error.getErrorMsg());
                               } else {
                                   interactionListener.onAdError(container, "unknown error");
                               }
                           }
                           // 丢弃任务实例，避免事件误触
                           if (taskState != null) {
                               taskState.onAdError();
                               taskState = null;
                           }
                       }

                       @Override
                       public void onADStatusChanged() {

                       }

                       @Override
                       public void onADExposureFailed(AdError error) {
                           if (interactionListener != null) {
                               if (error != null) {
                                   interactionListener.onAdError(container, error.getErrorMsg());
                               } else {
                                   interactionListener.onAdError(container, "unknown error");
                               }
                           }
                           // 丢弃任务实例，避免事件误触
                           if (taskState != null) {
                               taskState.onAdError();
                               taskState = null;
                           }

                       }
                   });
                   // 2.添加该组件的相关创意点击
                   List<View> clickViews = new ArrayList<>();
                   // This local list is what bindAdToView makes clickable: the action button, the
                   // ad group and, in task mode, the card's action label, title, description and
                   // icon. It is separate from the clickViews field.
                   if (viewHolder != null) {
                       if(viewHolder.mAction != null){clickViews.add(viewHolder.mAction);}
                       if(viewHolder.mAdGroup != null){clickViews.add(viewHolder.mAdGroup);}
                   }
                   if(taskFeedMode && viewHolder instanceof GDTAdViewHolder.TaskFeedAdViewHolder) {
                       if (taskViewHolder.mTaskActionName != null) clickViews.add(taskViewHolder.mTaskActionName);
                       if (taskViewHolder.mTitle != null) clickViews.add(taskViewHolder.mTitle);
                       if (taskViewHolder.mDescription != null) clickViews.add(taskViewHolder.mDescription);
                       if (taskViewHolder.mTaskIcon != null) clickViews.add(taskViewHolder.mTaskIcon);
                   }

                   Context appContext = AdUnionTool.getAdTool().getContext();
                   // 广告logo位置
                   FrameLayout.LayoutParams  mLayoutParams= null;
                   if (taskFeedMode) {
                       // 任务化布局：将logo移出可见区域
                       mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                       mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                       mLayoutParams.leftMargin = -1000;  // 大幅左移确保不可见
                       mLayoutParams.topMargin = -1000;
                   } else {
                       // 普通布局：logo固定在右下角，边距取自dimens
                       mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                       mLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                       // getDimension returns pixels as a float, and the cast truncates them to
                       // int.
                       mLayoutParams.rightMargin = (int) appContext.getResources().getDimension(R.dimen.ad_logo_margin_right);
                       mLayoutParams.bottomMargin = (int) appContext.getResources().getDimension(R.dimen.ad_logo_margin_bottom);
                   }

                   // Binds the ad to the holder's mContainer on the current activity, using the
                   // logo placement and click list built above. This happens before any video
                   // binding.
                   gdtFeedAd.bindAdToView(UnionActivityUtils.getInstance().getCurrentActivity(),viewHolder.mContainer, mLayoutParams,clickViews);
                   // 3.针对视频进行处理
                   if(gdtFeedAd.getAdPatternType() == 2 /* 广告是视频 && 非任务模式下才需要进入此逻辑*/) {
                       if(viewHolder instanceof GDTAdViewHolder.VideoAdViewHolder && !taskFeedMode){
                           GDTAdViewHolder.VideoAdViewHolder videoViewHolder = (GDTAdViewHolder.VideoAdViewHolder) viewHolder;
                           // A final copy for the lambdas below, so a later mute or link click
                           // still reaches this ad after release nulls the field.
                           final NativeUnifiedADData feedAd = gdtFeedAd;
                           // 3.1 绑定视频组件
                           VideoOption.Builder builder = new VideoOption.Builder();
                           builder.setAutoPlayPolicy(1);
                           builder.setAutoPlayMuted(true); // 自动播放时为静音

                           builder.setNeedCoverImage(true);

                           builder.setNeedProgressBar(true);

                           builder.setEnableDetailPage(true); // 是否允许视频详情页

                           builder.setEnableUserControl(false); // 是否显示用户控制

                           VideoOption option = builder.build();

                           // onVideoReady and onVideoStart both forward onAdVideoStart, so a
                           // listener can receive it twice for one playback. A video click is
                           // reported as onAdClick on the container.
                           gdtFeedAd.bindMediaView(videoViewHolder.mVideo, option, new NativeADMediaListener() {
                               @Override
                               public void onVideoInit() {

                               }

                               @Override
                               public void onVideoLoading() {

                               }

                               @Override
                               public void onVideoReady() {
                                   if (interactionListener != null) {
                                       interactionListener.onAdVideoStart();
                                   }

                               }

                               @Override
                               public void onVideoStart() {
                                   if (interactionListener != null) {
                                       interactionListener.onAdVideoStart();
                                   }

                               }

                               @Override
                               public void onVideoPause() {
                                   if (interactionListener != null) {
                                       interactionListener.onAdVideoPause();
                                   }

                               }

                               @Override
                               public void onVideoResume() {
                                   if (interactionListener != null) {
                                       interactionListener.onAdVideoResume();
                                   }

                               }

                               @Override
                               public void onVideoCompleted() {
                                   if (interactionListener != null) {
                                       interactionListener.onAdVideoComplete();
                                   }

                               }

                               @Override
                               public void onVideoError(AdError adError) {
                                   if (interactionListener != null) {
                                       interactionListener.onAdError(container, adError.getErrorMsg());
                                   }

                               }

                               @Override
                               public void onVideoStop() {

                               }

                               @Override
                               public void onVideoLoaded(int videoDuration) {

                               }

                               @Override
                               public void onVideoClicked() {
                                   if (interactionListener != null) {
                                       interactionListener.onAdClick(container);
                                   }

                               }
                           });

                           // Playback starts straight after binding and is muted, as the option
                           // above sets.
                           gdtFeedAd.startVideo();

                           try {
                               // 3.2 开发者相应的操作处理
                               if(videoViewHolder.mIcon != null){
                                   if(!TextUtils.isEmpty(gdtFeedAd.getIconUrl())){
                                       // 1.加载图
                                       Context context = container.getContext();
                                       Glide.with(context)
                                               .load(gdtFeedAd.getIconUrl())
                                               .centerCrop()
                                               .transform(new RoundedCorners(10))
                                               .into(videoViewHolder.mIcon);
                                   }
                               }
                               // 3.点击监听事件
                               bindWatchVideoButton(videoViewHolder);
                               // 4.音量控制事件
                               if (videoViewHolder.mAudioBtn != null) {
                                   videoViewHolder.mAudioBtn.setVisibility(View.VISIBLE);
                                   // A one-element array holds the mute state because the click
                                   // lambda can only capture effectively final variables; each
                                   // click flips element 0. It starts true to match
                                   // setVideoMute(true) below.
                                   boolean needMute[] = new boolean[1];
                                       needMute[0]=  true; // 自动静音播放

                                   setVolumeIcon(videoViewHolder.mAudioBtn,  needMute[0]);
                                   gdtFeedAd.setVideoMute(true); // 由代码控制静音/开声音
                                   videoViewHolder.mAudioBtn.setOnClickListener(v -> {
                                       toggleVideoMute(needMute, videoViewHolder, feedAd, v);
                                   });
                               }
                               // With no app info, develop_ll is hidden but keeps its space.
                               // Otherwise app name, developer and version are shown wherever the
                               // holder has the view and the ad has a value.
                               LinearLayout developLinearLayout = container.findViewById(R.id.develop_ll);

                               if(gdtFeedAd.getAppMiitInfo() == null){
                                   developLinearLayout.setVisibility(View.INVISIBLE);
                               }else{
                                   // 1.1 名称
                                   if(videoViewHolder.mTitle != null){
                                       //先使用app name,没有则使用title.
                                       String appName = gdtFeedAd.getAppMiitInfo().getAppName();
                                       if(!TextUtils.isEmpty(appName)){
                                           videoViewHolder.mTitle.setText(appName);
                                       }
                                   }

                                   if(videoViewHolder.mDeveloperInfo != null){
                                       String developer = gdtFeedAd.getAppMiitInfo().getAuthorName();
                                       if(!TextUtils.isEmpty(developer)){
                                           videoViewHolder.mDeveloperInfo.setVisibility(View.VISIBLE);
                                           videoViewHolder.mDeveloperInfo.setText(String.format("开发者: %s", developer));
                                       }
                                   }
                                   // 1.2 版本
                                   if(videoViewHolder.mVersionInfo != null){
                                       String versionName = gdtFeedAd.getAppMiitInfo().getVersionName();
                                       if(!TextUtils.isEmpty(versionName)){
                                           videoViewHolder.mVersionInfo.setVisibility(View.VISIBLE);
                                           videoViewHolder.mVersionInfo.setText(String.format("版本号: %s", versionName));
                                       }
                                   }
                                   // 1.2.2 权限列表
                                   if(videoViewHolder.mPermissionLink != null){
                                       // The link handlers read getAppMiitInfo again at click
                                       // time, inside their own try blocks.
                                       videoViewHolder.mPermissionLink.setOnClickListener(v -> openPermissionsPage(feedAd, v));
                                   }
                                   // 1.3 隐私协议
                                   if(videoViewHolder.mPrivacyLink != null){
                                       videoViewHolder.mPrivacyLink.setOnClickListener(v -> openPrivacyAgreement(feedAd, v));
                                   }
                               }

                           } catch (Exception e) {
                           }

                       }
                   }

               }

           }else if ("gdt".equalsIgnoreCase(source) && gdtExpressView != null) {
               // The gdt express view renders itself, and no listeners are attached to it here.
               gdtExpressView.render();

           }else if ("ssp".equalsIgnoreCase(source) && sspFeedAd != null) {
               final ViewGroup container = adContainer;
               final AdViewHolder viewHolder = adViewHolder;
               //需要现获取到该viewgroup,viewholder,在进行赋值.
               if ((adSlot != null && adSlot.getSlotType() == 0) || (adContainer != null && viewHolder != null && sspFeedAd != null)) {

                   if (adSlot != null && adSlot.getSlotType() == 0) {
                       // Only the dislike reason and ad id are forwarded; isFilterWord is not.
                       XAdNativeResponse apiResponse = (XAdNativeResponse) sspFeedAd;
                       apiResponse.setAdDislikeListener(new XAdNativeResponse.AdDislikeListener() {
                           @Override
                           public void onAdDislike(int reason, String adId, boolean isFilterWord) {
                               if (interactionListener != null) {
                                   interactionListener.onAdDislike(reason, adId);
                               }

                           }
                       }); // 监听反馈结果
                   } else {
                       if(viewHolder.mTitle != null){
                           viewHolder.mTitle.setText(sspFeedAd.getTitle());
                       }
                       if(viewHolder.mDescription != null){
                           viewHolder.mDescription.setText(sspFeedAd.getDesc());
                       }
                       if(viewHolder.mAction != null){
                           int actionStringId = sspFeedAd.getAdActionType() == 2 ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing;
                           viewHolder.mAction.setText(actionStringId);
                       }
                       // The impression is recorded against the container at render time.
                       // Container clicks go to the library's handleClick before onAdClick.
                       sspFeedAd.recordImpression(adContainer);
                       adContainer.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               sspFeedAd.handleClick(v);
                               if (interactionListener != null) {
                                   interactionListener.onAdClick(container);
                               }

                           }
                       });
                   }
               }
           } else if ("ssp".equalsIgnoreCase(source) && sspExpressAd != null) {
               //2.2 render之前
               if (sspExpressAd != null) {

                   // Close maps to onAdClose, a privacy-panel click maps to onAdClick(null), and a
                   // dislike maps to onAdDislike with an empty ad id. Exposure and render success
                   // are not forwarded.
                   sspExpressAd.setAdCloseListener(new ExpressResponse.AdCloseListener() {
                       @Override
                       public void onAdClose() {
                           if (interactionListener != null) {
                               interactionListener.onAdClose();
                           }

                       }
                   });

                   sspExpressAd.setAdPrivacyListener(new ExpressResponse.AdPrivacyStatuListener() {
                       @Override
                       public void onAdExposure() {

                       }

                       @Override
                       public void onAdClicked() {
                           if (interactionListener != null) {
                               interactionListener.onAdClick(null);
                           }

                       }
                   });

                   //标准信息流 注册reason信息
                   sspExpressAd.setAdDislikeListener((reason, adid, isFilterWord) -> {
                       if (interactionListener != null) {
                           interactionListener.onAdDislike(reason, "");
                       }

                   });


                   sspExpressAd.setInteractionListener(new ExpressResponse.ExpressInteractionListener() {
                       @Override
                       public void onAdClick(View view) {
                           if (interactionListener != null) {
                               interactionListener.onAdClick(view);
                           }

                       }

                       @Override
                       public void onAdShow(View view) {
                           if (interactionListener != null) {
                               interactionListener.onAdShow(view);
                           }

                       }

                       @Override
                       public void onAdRenderSuccess(View view, float width, float height, boolean fullVideo) {
                       }

                   });

               }
               // Rendering is requested only after the listeners above are set.
               sspExpressAd.render();

           } else if ("ks".equalsIgnoreCase(source) && ksFeedAd != null) {
               if (ksFeedAd != null) {
                   // ks callbacks carry no view, so click and show pass null to
                   // interactionListener, and the dislike click is reported as onAdClose. The
                   // download-tips dialog events are ignored.
                   ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                       @Override
                       public void onAdClicked() {
                           if (interactionListener != null) {
                            interactionListener.onAdClick(null);
                           }

                       }

                       @Override
                       public void onAdShow() {
                           if (interactionListener != null) {
                               interactionListener.onAdShow(null);
                           }

                       }

                       @Override
                       public void onDislikeClicked() {
                           if (interactionListener != null) {
                               interactionListener.onAdClose();
                           }

                       }

                       @Override
                       public void onDownloadTipsDialogShow() {

                       }

                       @Override
                       public void onDownloadTipsDialogDismiss() {

                       }

                       @Override
                       public void onDownloadTipsDialogCancel() {

                       }
                   });

               }
           }
       }
       // Set whether or not a branch matched, so noah ads and native ads whose view was never
       // built are also marked rendered.
       rendered=true;
    }

    @Override
    public NativeExpressADView getGdtExpressFeedAd() {
        return gdtExpressView;
    }

    @Override
    public NativeUnifiedADData getGdtFeedAd() {
        return gdtFeedAd;
    }

    @Override
    public NativeResponse getSspFeedAd() {
        return sspFeedAd;
    }

    @Override
    public ExpressResponse getSspExpressFeedAd() {
        return sspExpressAd;
    }

    @Override
    public String getTitle() {
        // adx reads the title from the ad itself. Every other source uses adInfo.title, or an
        // empty string when no info is attached.
        if ("adx".equalsIgnoreCase(source) && adxFeedAd != null) {
            return adxFeedAd.getTitle();
        }
        return adInfo != null ? adInfo.title : "";
    }

    @Override
    public TTFeedAd getTTFeedAd() {
        return ttFeedAd;
    }

    @Override
    public TTNativeExpressAd getTtNativeExpressAd() {
        return ttExpressAd;
    }

    @Override
    public AdInfo2 getAdInfo() {
        return adInfo;
    }

    @Override
    public String getCpm() {
        // Returns the string "0" when no info is attached.
        return adInfo != null ? adInfo.cpm : "0";
    }

    @Override
    public KsFeedAd getKsFeedAd() {
        return ksFeedAd;
    }

    @Override
    public NativeAd getNoahFeedAd() {
        return noahFeedAd;
    }

    @Override
    public UnionFeedAd.InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public UnionFeedAd.DislikeCallback getDislikeCallback() {
        return dislikeCallback;
    }

    @Override
    public String getSource() {
        // Returns the routing tag set by the constructor, whereas source() reports adInfo.source.
        return source;
    }

    @Override
    public String getWfSort() {
        // Returns an empty string when no info is attached.
        return adInfo == null ? "" : adInfo.wfSort;
    }

    @Override
    public UnionFeedAd.TaskRewardListener getTaskRewardListener() {
        return taskRewardListener;
    }

    @Override
    public String getCacheTime() {
        // Age in whole seconds since construction, truncated by integer division. For example,
        // 95_500 ms gives "95".
        return "" + (System.currentTimeMillis() - loadTime) / 1000L;
    }

    @Override
    public boolean isValid() {
        long timeOut;
        // A positive validMillis in adInfo overrides the default. Zero, a negative value or no
        // adInfo falls back to 20 minutes, which is 1_200_000 ms.
        if (adInfo != null && adInfo.validMillis >0) {
            timeOut = adInfo.validMillis;
        } else {
            timeOut = 20 * 60 * 1000L; // 默认20分钟
        }
        // Expiry is checked before any library check. With the default limit of 1_200_000 ms, an
        // ad loaded 1_250_000 ms ago returns false.
        if (System.currentTimeMillis() - loadTime >= timeOut) {
            return false;
        }
        // The gdt tag checks the express view first, then the native ad, and is false when neither
        // is held, as after release. noah and ssp express ask their library. Every other case
        // counts as valid while inside the time limit.
        if ("gdt".equals(source)) {
            if (gdtExpressView != null) {
                return gdtExpressView.isValid();
            } else if (gdtFeedAd != null){
                return gdtFeedAd.isValid();
            }
            return false;
        } else if ("noah".equals(source)) {
            if (noahFeedAd != null) {
                return noahFeedAd.isValid();
            }
        } else if ("ssp".equals(source)) {
            if (sspExpressAd != null) {
                return sspExpressAd.isAdAvailable();
            }
        }
        return true;
    }
    /**
     * Resumes the gdt native ad, or destroys it once its task is rewarded, then runs the task
     * checks in order. The first three checks return as soon as they act, so at most one outcome
     * is reported per return to the app.
     */
    @Override
    public void resume() {
        if ("adx".equalsIgnoreCase(source) && adxFeedAd != null) {
        } else if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
        }else if ("gdt".equalsIgnoreCase(source) && gdtFeedAd != null) {
            //任务已完成时直接destroy
            if (taskState != null && taskState.rewarded) {
                // gdtFeedAd is null after this, so getGdtFeedAd returns null, getType gives 0 and
                // isValid fails for this instance.
                gdtFeedAd.destroy();
                gdtFeedAd = null;
            } else {
                gdtFeedAd.resume();
            }

        }
        // GDT任务信息流：回到应用后进行核销
        if (taskState != null) {
            // canFinish is set back to true before the checks; pause cleared it when the app was
            // left.
            taskState.canFinish=true;
            // 第一步：处理到达时长/待完成的标识
            if (taskState.taskEnabled && !taskState.rewarded && taskState.pendingFinish) {
                taskState. pendingFinish = false;
                taskState.reportCompleted();
                return;
            }
            //第二步：处理回到应用的逻辑，对任务类型的核销
            boolean  canFinish = "1".equals(taskState.actionCode)||  "2".equals(taskState.actionCode);
            if (taskState.taskEnabled && !taskState.rewarded && canFinish && taskState.verified) {
                // elapsedRealtime is monotonic and counts deep sleep, so changes to the wall clock
                // do not affect the time measured away.
                long now = SystemClock.elapsedRealtime();
                // 安装任务不校验停留时长
                boolean isInstallAppTask=  "2".equals(taskState.actionCode);
                taskState.verified = false;
                long elapsed = Math.max(0, now - taskState.startTimeMs);
                taskState. startTimeMs = 0L;
                // Code "2" completes regardless of time, while the others need at least 800 ms
                // away. For example, startTimeMs 10_000 and now 10_500 give 500 ms, so nothing is
                // reported. A clock earlier than startTimeMs counts as 0 through Math.max.
                if (isInstallAppTask ||  elapsed >= 800) {
                    taskState.reportCompleted();
                }
                return;
            }
            // 第三步：取消安装任务验证
            if (taskState.taskEnabled && !taskState.rewarded && "2".equals(taskState.actionCode) && taskState.started) {
                taskState. started = false;
                taskState.reportNotCompleted("INSTALL_CANCELLED");
                return;
            }
            //第四步：统计时长
            if (taskState.taskEnabled && !taskState.rewarded && "3".equals(taskState.actionCode) && taskState.segmentStartMs > 0) {
                long now = SystemClock.elapsedRealtime();
                // The segment length is added to the running total. For example, with segmentStartMs
                // 10_000 and now 25_000, the segment is 15_000 ms; if elapsedMs was 5_000 it
                // becomes 20_000. That total is compared with minViewDurationMs.
                long segment = Math.max(0, now - taskState.segmentStartMs);
                taskState.elapsedMs += segment;
                taskState.segmentStartMs = 0L;
                // 防止旧计时器继续到点而提前完成
                taskState.cancelTimer();
                // A short visit keeps elapsedMs, so the next segment adds to it. The reward text
                // is then refreshed.
                if (taskState.elapsedMs >= taskState. minViewDurationMs) {
                    taskState.reportCompleted();
                } else {
                    taskState.reportNotCompleted("RETURN_BEFORE_MIN_DURATION");
                    taskState.updateRewardText();
                }
            }
        }
    }

    @Override
    public void pause() {
        // Clears canFinish on the tracker and nothing else; no ad library pause is called, and
        // resume sets it back to true.
        if(taskState!=null){
            taskState.canFinish=false;
        }
    }

    @Override
    public void release() {
        // Drops the view and holder references and destroys the tt express ad and both gdt ads.
        // The ssp, tt native, ks and noah references are kept.
        if (adxFeedAd != null) {
            adxFeedAd = null;
        }
        if (adContainer != null) {
            adContainer = null;
        }
        if (adViewHolder != null) {
            adViewHolder = null;
        }

        if (ttExpressAd != null) {
            ttExpressAd.destroy();
            ttExpressAd = null;
        }
        if (gdtFeedAd != null) {
            gdtFeedAd.destroy();
            gdtFeedAd = null;
        }
        if (gdtExpressView != null) {
            gdtExpressView.destroy();
            gdtExpressView = null;
        }

        if (gdtContainer != null) {
            gdtContainer = null;
        }
        if (gdtViewHolder != null) {
            gdtViewHolder = null;
        }
        if (clickViews != null) {
            clickViews = null;
        }
        // The tracker is marked rewarded and its timer, timings and flags are cleared before the
        // reference is dropped, so anything still holding it sees a finished task.
        if (taskState != null) {
            taskState.rewarded = true;
            taskState.cancelTimer();
            taskState. segmentStartMs = 0L;
            taskState. elapsedMs = 0L;
            taskState. verified = false;
            taskState. startTimeMs = 0L;
            taskState. pendingFinish = false;
            taskState. started = false;
            taskState.canFinish = true;
            taskState = null;
        }

    }
    /**
     * Static lookup through AdTool. A missing link anywhere in the chain gives false rather than
     * throwing.
     */
    private static boolean isTaskFeedMode() {
        return AdTool.getAdTool() != null && AdTool.getAdTool().getAdxManager() != null && AdTool.getAdTool().getAdxManager().isTaskFeed();
    }

    @Override
    public void setInteractionListener(UnionFeedAd.InteractionListener interactionListener) {
        // Each library callback reads this field when it fires rather than capturing it, so
        // replacing the listener after render redirects later events.
        this.interactionListener = interactionListener;
    }

    @Override
    public void setDislikeCallback(DislikeCallback dislikeCallback) {
        // Read by the tt dislike callbacks when they fire, so it can be set before or after
        // render.
        this.dislikeCallback = dislikeCallback;
    }

    @Override
    public void setSspFeedAd(NativeResponse sspFeedAd) {
        // Replaces the ssp native ad without changing the source tag or any cached container.
        this.sspFeedAd = sspFeedAd;
    }

    @Override
    public void setTtNativeExpressAd(TTNativeExpressAd ttExpressAd) {
        // Replaces the tt express ad without changing the tag. Listeners that render set on the
        // old ad are not moved to the new one.
        this.ttExpressAd = ttExpressAd;
    }

    @Override
    public void setKsFeedAd(KsFeedAd ksFeedAd) {
        this.ksFeedAd = ksFeedAd;
    }

    @Override
    public void setGdtExpressFeedAd(NativeExpressADView gdtExpressView) {
        // Replaces the gdt express view. getFeedAdView and isValid read it only while the tag is
        // "gdt".
        this.gdtExpressView = gdtExpressView;
    }

    @Override
    public void setTaskRewardListener(UnionFeedAd.TaskRewardListener listener) {
        // render passes this to the tracker it builds, so it must be set before render to reach
        // that tracker.
        this.taskRewardListener = listener;
    }

    @Override
    public void setClickViews(List<View> clickViews) {
        // Null or empty lists are ignored. The first non-empty list is stored as the same object,
        // and later lists are appended into it. For example, a list of 2 views and then one of 3
        // leave 5 views in the first list.
        if (clickViews == null || clickViews.size() == 0) return;
        if (this.clickViews == null || this.clickViews.size() == 0) {
            this.clickViews = clickViews;
        } else {
            this.clickViews.addAll(clickViews);
        }
    }

    @Override
    public void setAdInfo(AdInfo2 adInfo) {
        // Sizes and template are read when getFeedAdView first builds the container. Info set
        // after that affects only the getters, isValid and the task text in render.
        this.adInfo = adInfo;
    }

    @Override
    public int getType() {
        // Returns the adx type, the tt express interaction type or the gdt pattern type. Any other
        // source, or an ad that has been released, gives 0.
        if ("adx".equalsIgnoreCase(source) && adxFeedAd != null ) {
            return adxFeedAd.getType();
        } else if ("tt".equalsIgnoreCase(source)&&ttExpressAd != null) {
            return ttExpressAd.getInteractionType();
        }else if ("gdt".equalsIgnoreCase(source) && gdtFeedAd!=null) {
            return gdtFeedAd.getAdPatternType();
        }
        return 0;
    }

    @Override
    public String source() {
        // Reports the source stored in adInfo, or null without info; getSource returns the routing
        // tag instead.
        return adInfo != null ? adInfo.source : null;
    }

    /**
     * Called from the watch-video button that bindWatchVideoButton wires up.
     */
    private void notifyWatchVideoClick(View view) {
        if (interactionListener != null) {
            interactionListener.onWatchVideoClick(view);
        }
    }

    /**
     * Shows the off icon while muted and the on icon otherwise, and changes the content
     * description with it. A resource failure is swallowed.
     */
    private static void setVolumeIcon(ImageView audio, boolean isMute) {
        try {
            if (isMute) {
                audio.setImageResource(R.drawable.ic_volume_off); // 静音
                audio.setContentDescription("静音");
            } else {
                audio.setImageResource(R.drawable.ic_volume_on); // 开启声音
                audio.setContentDescription("取消静音");
            }
        } catch (Exception e) {
            // fallback防止资源缺失
        }
    }

    /**
     * Reached from a click lambda with non-null info; an empty URL does nothing.
     */
    private void openPrivacyPolicy(ComplianceInfo info, View view) {
        String url = info.getPrivacyUrl();
        if(!TextUtils.isEmpty(url)){
            openUrl(url);
        }
    }

    /**
     * Builds the dialog on the current non-ad activity and forwards its three callbacks to
     * dislikeCallback. If no dialog comes back or anything throws, a single onSelected(0, "用户反馈",
     * false) is reported instead, so the caller still gets a selection.
     */
    private  void showTtDislikeDialog(final TTFeedAd ad, View view) {
        try {
            TTAdDislike dialog = ad.getDislikeDialog(UnionActivityUtils.getInstance().getCurrentNotAdActivity());
            if (dialog != null) {
                dialog.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        if (dislikeCallback != null) {
                            dislikeCallback.onSelected(position, value, enforce);
                        }
                    }
                    @Override
                    public void onShow() {
                        if (dislikeCallback != null) {
                            dislikeCallback.onShow();
                        }
                    }
                    @Override
                    public void onCancel() {
                        if (dislikeCallback != null) {
                            dislikeCallback.onCancel();
                        }
                    }
                });
                dialog.showDislikeDialog();
            } else {
                if (dislikeCallback != null) {
                    dislikeCallback.onSelected(0, "用户反馈", false);
                }
            }
        } catch (Exception e) {
            if (dislikeCallback != null) {
                dislikeCallback.onSelected(0, "用户反馈", false);
            }
        }
    }

    /**
     * Reads the app info at click time. A null result or any other failure is swallowed, and an
     * empty URL does nothing.
     */
    private void openPrivacyAgreement(NativeUnifiedADData ad, View view) {
        try {
            String url = ad.getAppMiitInfo().getPrivacyAgreement();
            if(!TextUtils.isEmpty(url)){
                openUrl(url);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Takes Object because the tt and gdt video holders are separate types. For either type, the
     * watch button is shown and its clicks go to notifyWatchVideoClick; any other holder is left
     * alone.
     */
    private void bindWatchVideoButton(Object viewHolder) {

        try {
            Button btn = null;
            if (viewHolder instanceof AdViewHolder.VideoAdViewHolder) {
                btn = ((AdViewHolder.VideoAdViewHolder) viewHolder).mWatchVideoBtn;
            } else if (viewHolder instanceof GDTAdViewHolder.VideoAdViewHolder) {
                btn = ((GDTAdViewHolder.VideoAdViewHolder) viewHolder).mWatchVideoBtn;
            }
            if (btn != null) {
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(v -> notifyWatchVideoClick(v));
            }
        } catch (Exception e) {
        }
    }
    /**
     * Launches an ACTION_VIEW intent from the current activity. With no activity nothing happens,
     * and a failure such as no app handling the URI is swallowed.
     */
    private static void openUrl(String url) {
        try {
            Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
            if(activity != null){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reached from a click lambda with non-null info; an empty URL does nothing.
     */
    private void openFunctionDesc(ComplianceInfo info, View view) {
        String url = info.getFunctionDescUrl();
        if(!TextUtils.isEmpty(url)){
            openUrl(url);
        }
    }

    /**
     * Reads the app info at click time. A null result or any other failure is swallowed, and an
     * empty URL does nothing.
     */
    private void openPermissionsPage(NativeUnifiedADData ad, View view) {
        try {
            String url = ad.getAppMiitInfo().getPermissionsUrl();
            if(!TextUtils.isEmpty(url)){
                openUrl(url);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reached from a click lambda with non-null info; an empty URL does nothing.
     */
    private void  openPermissionList(ComplianceInfo info, View view) {
        String url = info.getPermissionUrl();
        if(!TextUtils.isEmpty(url)){
            openUrl(url);
        }
    }

    /**
     * Flips the shared flag, then updates the icon and the ad to the new value. For example, the
     * first click after the muted start sets false, showing the on icon and unmuting playback.
     */
    private void  toggleVideoMute(boolean[] needMute, GDTAdViewHolder.VideoAdViewHolder videoViewHolder, NativeUnifiedADData gdtFeedAd, View v) {
        needMute[0] = !needMute[0];
        setVolumeIcon(videoViewHolder.mAudioBtn,  needMute[0]);
        gdtFeedAd.setVideoMute( needMute[0]);
    }

}
