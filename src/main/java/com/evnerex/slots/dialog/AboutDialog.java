package com.evnerex.slots.dialog;

import com.valtatec.egyptianslots.R;

/**
 * Full-screen activity showing the about text.
 */
public class AboutDialog extends HelpDialog {

	public AboutDialog() {
		// The help screen, reused with the about layout and text.
		super(R.layout.about_dialog, R.raw.about);
	}
}
