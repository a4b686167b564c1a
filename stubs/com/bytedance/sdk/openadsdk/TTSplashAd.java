// Stand-in for the ad SDK's splash ad (Pangle), not served by Maven Central; see TTAdSdk.
// The ad is a placeholder view with a skip button; once on screen it counts down 3 seconds.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTSplashAd {
    private static final int SECONDS = 3;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdInteractionListener listener;
    private View view;
    private TextView skip;
    private int left = SECONDS;

    /**
     * Unlike Pangle, whose listener also has onAdClicked(View, int) and passes the view and an
     * interaction type to onAdShow, this stub's listener has no click callback and its onAdShow
     * takes no arguments.
     */
    public interface AdInteractionListener {
        void onAdShow();

        void onAdSkip();

        void onAdTimeOver();
    }

    TTSplashAd(Context context) {
        this.context = context;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        if (view == null) {
            FrameLayout layout = new FrameLayout(context);
            layout.setBackgroundColor(Color.WHITE);
            TextView ad = new TextView(context);
            ad.setText("广告");
            layout.addView(ad, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
            skip = new TextView(context);
            skip.setText("跳过 " + left);
            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.removeCallbacks(tick);
                    if (listener != null) listener.onAdSkip();
                }
            });
            layout.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
            layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (listener != null) listener.onAdShow();
                    handler.postDelayed(tick, 1000);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    handler.removeCallbacks(tick);
                }
            });
            view = layout;
        }
        return view;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            left--;
            skip.setText("跳过 " + left);
            if (left > 0) {
                handler.postDelayed(this, 1000);
            } else if (listener != null) {
                listener.onAdTimeOver();
            }
        }
    };
}
