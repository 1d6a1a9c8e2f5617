// Stand-in for the ads SDK, which is neither served nor runnable here: only the members this
// app calls. A load reports a loaded ad later, on the main looper, to the listener set by then;
// show() puts up a toast.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class InterstitialAd {
	private final Context context;
	private AdListener listener;
	private String adUnitId;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Always succeeds, unlike a real load, which can fail.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				if (listener != null) {
					listener.onAdLoaded();
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Toasts even when nothing has loaded, while the real one then shows nothing.
	 */
	public void show() {
		Toast.makeText(context, "Interstitial ad " + adUnitId, Toast.LENGTH_LONG).show();
	}
}
