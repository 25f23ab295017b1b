package com.lannevel.union.sdk.adapter;

import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ads.AdRequest;
import com.lannevel.union.sdk.ads.FullScreenVideoAdImpl;
import com.lannevel.union.sdk.ads.SplashAdImpl;
import com.lannevel.union.sdk.ads.UnionDrawVideoAdImpl;
import com.lannevel.union.sdk.callback2.AdDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * The Kuaishou (ks) adapter: splash, draw video and full screen video ads of the slot's unit id.
 */
public final class KsAdLoader {

    public static void load(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, final AdDispatcher dispatcher, String data, boolean cacheEnabled) {
        KsLoadManager.loadSplashScreenAd(slot.getUnitId(), new KsLoadManager.LoadListener<KsSplashScreenAd>() {
            @Override
            public void onError(int code, String msg) {
                AdapterLoads.onError(dispatcher, "ks", listener::onError, code, msg);
            }

            @Override
            public void onLoad(KsSplashScreenAd ad) {
                listener.onLoad(new SplashAdImpl(ad, AdapterLoads.adInfo(slot, "ks")));
                if (dispatcher != null) {
                    dispatcher.onLoadSuccess();
                }
            }
        });
    }

    public static void load(final UnionAdSlot slot, final AdDispatcher dispatcher, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, String data, boolean cacheEnabled) {
        KsLoadManager.loadDrawAd(slot.getUnitId(), new KsLoadManager.LoadListener<List<KsDrawAd>>() {
            @Override
            public void onError(int code, String msg) {
                AdapterLoads.onError(dispatcher, "ks", listener::onError, code, msg);
            }

            @Override
            public void onLoad(List<KsDrawAd> list) {
                List<UnionDrawVideoAd> ads = new ArrayList<>();
                for (KsDrawAd ad : list) {
                    ads.add(new UnionDrawVideoAdImpl(ad, AdapterLoads.adInfo(slot, "ks"), slot.getScene(), slot));
                }
                listener.onLoad(ads);
                if (dispatcher != null) {
                    dispatcher.onLoadSuccess();
                }
            }
        });
    }

    public static void loadFullScreen(final UnionAdSlot slot, final AdRequest request) {
        KsLoadManager.loadFullScreenVideoAd(slot.getUnitId(), new KsLoadManager.LoadListener<KsFullScreenVideoAd>() {
            @Override
            public void onError(int code, String msg) {
                AdapterLoads.onFullScreenError(request, "ks", code, msg);
            }

            @Override
            public void onLoad(KsFullScreenVideoAd ad) {
                request.adInfo.onEvent(new FullScreenVideoAdImpl(ad, AdapterLoads.adInfo(slot, "ks")));
            }
        });
    }
}
