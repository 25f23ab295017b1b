/*
 * Loads the feed ads of slot 1002 from the local server that ServerTestBase sets up, then renders
 * each ad and prints its title, source, view class and the texts in its view tree.
 */
package example;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.adapter.AdxAdLoader;

import localserver.ServerTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's example, run under Robolectric (not part of the test suite): a host that ServerTestBase
 * has initialised against the local server loads the feed ads of slot 1002 and renders each.
 */
public class FeedAdExample extends ServerTestBase {

    @Test
    public void loadAndRenderFeedAds() {
        UnionAdSlot slot = new UnionAdSlot();
        slot.setSlotId(1002);
        List<UnionFeedAd> ads = new ArrayList<>();
        // onError only prints, so a failed load leaves the list empty; after the 5 s wait the loop
        // then prints nothing and the example ends quietly.
        AdxAdLoader.loadFeedAd2(slot, new UnionFeedAd.UnionFeedAdListener() {
            @Override
            public void onError(int code, String message) {
                System.out.println("error " + code + ": " + message);
            }

            @Override
            public void onLoad(List<UnionFeedAd> list) {
                ads.addAll(list);
            }
        }, null);
        waitFor(() -> !ads.isEmpty(), 5000);
        for (UnionFeedAd ad : ads) {
            View view = ad.getFeedAdView();
            ad.render();
            System.out.println("feed ad \"" + ad.getTitle() + "\" (" + ad.getSource() + ") rendered as " + view.getClass().getSimpleName() + ":" + texts(view));
        }
    }

    /**
     * Collects the non-empty texts of a view tree depth-first, each written as " [text]". For
     * example, a FrameLayout holding TextViews "A" and "" gives " [A]"; any view that is neither a
     * TextView nor a ViewGroup gives "".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() == 0 ? "" : " [" + text + "]";
        }
        StringBuilder sb = new StringBuilder();
        // The instanceof test sits in the loop condition, so a plain View ends the loop at once
        // without a cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }
}
