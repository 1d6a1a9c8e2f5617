// Stand-in for the ads SDK, which is neither served nor runnable here: only the members this
// app calls. A request for an ad; it carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {
	private AdRequest() {
	}

	public static final class Builder {
		/**
		 * The real builder takes keywords and other options, but this one builds an empty request.
		 */
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
