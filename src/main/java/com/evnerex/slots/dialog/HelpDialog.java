/*
 * Full-screen activity that loads a raw HTML resource into a transparent web view, with a close
 * icon that finishes it. The public no-argument constructor selects the help layout and text, and
 * subclasses pass another pair through the protected constructor. onCreate inflates and loads
 * whichever pair was set.
 */
package com.evnerex.slots.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.evnerex.slots.utils.CoreLib;
import com.valtatec.egyptianslots.R;

/**
 * Full-screen activity showing the help text, or with another layout and text the about text.
 */
public class HelpDialog extends Activity {
	private ImageView ivClose;
	private WebView webView;
	private int layout, text;

	/**
	 * Android creates activities through the no-argument constructor, so this is the path used
	 * when the help screen is launched.
	 */
	public HelpDialog() {
		this(R.layout.help_dialog, R.raw.help);
	}

	protected HelpDialog(int layout, int text) {
		this.layout = layout;
		this.text = text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView adds content, so this order is
		// required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);
		ivClose=(ImageView)findViewById(R.id.ivclose);
		ivClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView=(WebView)findViewById(R.id.webview);
		// A fully transparent background lets the layout behind the web view show through the
		// text.
		webView.setBackgroundColor(0x00000000);
		webView.loadDataWithBaseURL(null, CoreLib.readTxt(getBaseContext(), text), "text/html", "utf-8", null);
	}

}
