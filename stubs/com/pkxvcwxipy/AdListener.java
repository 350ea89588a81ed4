// Stand-in for the Leadbolt SDK's AdListener: what the stand-in AdController reports.
package com.pkxvcwxipy;

public interface AdListener {
	void onAdCached();

	void onAdLoaded();

	void onAdFailed();

	void onAdClicked();

	void onAdClosed();

	void onAdCompleted();

	void onAdAlreadyCompleted();

	void onAdPaused();

	void onAdResumed();

	void onAdProgress();
}
