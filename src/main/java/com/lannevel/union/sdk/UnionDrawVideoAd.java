package com.lannevel.union.sdk;

import java.util.List;

/**
 * A draw (vertical feed) video ad.
 */
public interface UnionDrawVideoAd {

    interface UnionDrawVideoAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionDrawVideoAd> ads);
    }
}
