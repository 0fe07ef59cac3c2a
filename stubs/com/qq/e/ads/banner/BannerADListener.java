// Stand-in for the banner ad SDK, which no registry here serves: the callbacks the game overrides.
package com.qq.e.ads.banner;

public interface BannerADListener {
    void onADReceiv();

    void onADExposure();

    void onADClosed();

    void onADLeftApplication();

    void onNoAD(int errorCode);

    void onADOpenOverlay();

    void onADCloseOverlay();

    void onADClicked();
}
