/*
 * Shared by the ad network stand-ins in stubs/ (not a network SDK type itself): the plain view an
 * SDK-rendered ad shows, click wiring for registered views, the "shown" moment, the image urls
 * an ad derives from its unit id and the answer of a load.
 */
package standin;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

public final class AdViews {

    private AdViews() {
    }

    /** A plain view showing the ad's text; clicks on it run onClick, its first showing runs onShow. */
    public static TextView text(Context context, String text, View.OnClickListener onClick, Runnable onShow) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setOnClickListener(onClick);
        whenShown(view, onShow);
        return view;
    }

    /** Clicks on each of the views (nulls skipped) run the listener. */
    public static void onClick(List<View> views, View.OnClickListener listener) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    /** Runs onShow once, when the view is attached to a window (at once if it already is). */
    public static void whenShown(View view, final Runnable onShow) {
        if (view.isAttachedToWindow()) {
            onShow.run();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                onShow.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /**
     * An address for a piece of the ad, derived from the network and the unit id. Its scheme is
     * one no image loader fetches, so nothing goes to the network.
     */
    public static String url(String network, String unitId, String part) {
        return "standin://" + network + "/" + unitId + "/" + part;
    }

    /**
     * A load's answer: count ads (at least one), each built from the unit id, go to onLoad; for
     * an empty unit id onEmpty runs instead, the network's error callback.
     */
    public static <T> void load(String unitId, int count, Function<String, T> make, Consumer<List<T>> onLoad,
                                Runnable onEmpty) {
        if (TextUtils.isEmpty(unitId)) {
            onEmpty.run();
            return;
        }
        List<T> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, count); i++) {
            ads.add(make.apply(unitId));
        }
        onLoad.accept(ads);
    }
}
