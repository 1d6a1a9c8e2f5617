// Stand-in for the ads SDK, which is neither served nor runnable here: only the members this
// app calls. An ad listener; every callback does nothing unless overridden.
package com.google.android.gms.ads;

/**
 * The real AdListener also has opened, closed and clicked callbacks.
 */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
