/*
 * Stand-in for the Sigmob SDK's splash ad, com.sigmob.windad.Splash.WindSplashAD, built from the
 * placement id of its load; loadAd answers at once, with the error callback when the id is empty.
 */
package com.sigmob.windad.Splash;

import android.view.ViewGroup;
import android.widget.TextView;

public class WindSplashAD {
    /** Error code of a load without a placement id. */
    public static final int ERROR_NO_PLACEMENT_ID = 600100;
    final String placementId;

    public interface WindSplashADListener {
        void onSplashAdLoadSuccess(WindSplashAD ad);

        void onSplashAdLoadFail(int code, String msg);
    }

    public WindSplashAD(String placementId) {
        this.placementId = placementId;
    }

    public void loadAd(WindSplashADListener listener) {
        if (placementId == null || placementId.isEmpty()) {
            listener.onSplashAdLoadFail(ERROR_NO_PLACEMENT_ID, "placementId is empty");
        } else {
            listener.onSplashAdLoadSuccess(this);
        }
    }

    public boolean isReady() {
        return true;
    }

    /** Puts a plain view of the ad into the container. */
    public void show(ViewGroup container) {
        TextView view = new TextView(container.getContext());
        view.setText("Sigmob splash ad " + placementId);
        container.addView(view);
    }
}
