// Stand-in for the ads SDK, which is neither served nor runnable here: only the members this
// app calls. A banner inflated from the layouts; a load reports a loaded ad later, on the main
// looper, and the banner then shows the word "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private AdListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Always succeeds without any network, unlike the real SDK, whose loads can fail through
	 * onAdFailedToLoad.
	 */
	public void loadAd(AdRequest request) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				setText("Ad");
				if (listener != null) {
					listener.onAdLoaded();
				}
			}
		});
	}

	/** A load still on its way reports nothing once the banner is destroyed. */
	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}
}
