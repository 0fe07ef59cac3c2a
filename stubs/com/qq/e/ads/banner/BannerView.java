// Stand-in for the banner ad SDK, which no registry here serves. There is no ad network: the
// banner shows nothing, and loading it reports that no ad is available, again on each refresh.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class BannerView extends View {
    /** The error code handed to onNoAD: no ad network can be reached. */
    private static final int NO_NETWORK = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable reload = new Runnable() {
        @Override
        public void run() {
            loadAD();
        }
    };

    private BannerADListener listener;
    private int refreshSeconds;

    /**
     * The size and both ids are ignored here, whereas the SDK's banner uses them to request the ad
     * it shows.
     */
    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    public void setRefresh(int seconds) {
        refreshSeconds = seconds;
    }

    public void setADListener(BannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        if (listener != null) {
            listener.onNoAD(NO_NETWORK);
        }
        if (refreshSeconds > 0) {
            handler.removeCallbacks(reload);
            handler.postDelayed(reload, refreshSeconds * 1000L);
        }
    }

    /** Stops the refresh and lets go of the listener. */
    public void destroy() {
        handler.removeCallbacks(reload);
        listener = null;
    }
}
