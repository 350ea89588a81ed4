// Stand-in for AdMob's AdListener: what the stand-in InterstitialAd reports.
package com.google.android.gms.ads;

public abstract class AdListener {

	/**
	 * Only onAdClosed here; AdMob's listener has more callbacks.
	 */
	public void onAdClosed() {
	}
}
