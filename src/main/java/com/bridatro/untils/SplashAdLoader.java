/*
 * Wraps TTAdNative's splash request. Each outcome becomes one of the listener's three calls, and a
 * loaded ad's view is placed in the given container. Both a skip and the end of the ad's time lead
 * to goToMainActivity.
 */
package com.bridatro.untils;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * Loads the splash ad into the container: onShow once it is on screen, goToMainActivity when it is
 * skipped or its time is over, loadError when none could be loaded.
 */
public class SplashAdLoader {
    private static final String SPLASH_CODE_ID = "YOUR_SPLASH_CODE_ID";
    private final TTAdNative adNative;

    public interface SplashAdListener {
        void goToMainActivity();

        void onShow();

        void loadError();
    }

    public SplashAdLoader(TTAdNative adNative) {
        this.adNative = adNative;
    }

    public void loadSplashAd(final Activity activity, final ViewGroup container, final SplashAdListener listener) {
        adNative.loadSplashAd(SPLASH_CODE_ID, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                // The error code and message are dropped; the listener only learns that loading
                // failed.
                listener.loadError();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // If the screen is already closing, the ad is dropped and no listener method is
                // called, so nothing navigates from here.
                if (activity.isFinishing()) {
                    return;
                }
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        listener.onShow();
                    }

                    @Override
                    public void onAdSkip() {
                        listener.goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        listener.goToMainActivity();
                    }
                });
                // The container is cleared first, so it holds only this splash view even if
                // loadSplashAd runs again.
                container.removeAllViews();
                container.addView(ad.getSplashView());
            }
        });
    }
}
