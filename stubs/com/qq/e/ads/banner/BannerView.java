// Stand-in for the banner ad SDK, which no registry here serves. There is no ad network: the
// banner shows nothing, and loading it reports that no ad is available.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.view.View;

public class BannerView extends View {
    /** The error code handed to onNoAD: no ad network can be reached. */
    private static final int NO_NETWORK = 1;

    private BannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    public void setRefresh(int seconds) {
    }

    public void setADListener(BannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        if (listener != null) {
            listener.onNoAD(NO_NETWORK);
        }
    }
}
