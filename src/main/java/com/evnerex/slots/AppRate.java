/*
 * Shows a dialog asking the player to rate the game. The positive button opens the store listing
 * built from the app's own package name, and the negative button only dismisses the dialog.
 */
package com.evnerex.slots;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.valtatec.egyptianslots.R;

/**
 * Asks the player to rate the app on its store page.
 */
public class AppRate {

	public void rate(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle(R.string.rate_title)
				.setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The market: scheme opens the store app, and appending getPackageName()
						// makes the listing match whichever package is installed.
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
								+ activity.getPackageName())));
					}
				}).setNegativeButton(R.string.remind_later, null).show();
	}
}
