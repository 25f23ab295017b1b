package com.lannevel.union.sdk;

import java.util.List;

/**
 * A feed ad that a host renders in its own list.
 */
public interface UnionFeedAd {

    interface UnionFeedAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionFeedAd> ads);
    }
}
