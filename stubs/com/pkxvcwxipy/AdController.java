// Stand-in for the Leadbolt SDK's AdController (ads and rewarded video): no ad network here, so
// an ad loads and plays to its end at once, showing nothing.
package com.pkxvcwxipy;

import android.app.Activity;

public class AdController {

	private final AdListener listener;

	public AdController(Activity activity, String adId, AdListener listener) {
		this.listener = listener;
	}

	public void setAdditionalDockingMargin(int margin) {
	}

	public void loadAd() {
		listener.onAdLoaded();
		listener.onAdCompleted();
	}
}
