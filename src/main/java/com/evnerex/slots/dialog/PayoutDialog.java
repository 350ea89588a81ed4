/*
 * An activity that shows the payout table full screen with no title bar. On creation it slides its
 * root in with the intobottom animation, and it finishes when the close image is tapped.
 */
package com.evnerex.slots.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valtatec.egyptianslots.R;

public class PayoutDialog extends Activity {
	private ImageView ivClose;
	private Animation animInBottom;
	private LinearLayout root;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to be called before setContentView, otherwise Android throws an
		// exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.payout_dialog);
		root=(LinearLayout)findViewById(R.id.root);
		ivClose=(ImageView)findViewById(R.id.ivclose);
		ivClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The animation is loaded from resources and runs once on the root layout when the
		// activity is created.
		animInBottom=AnimationUtils.loadAnimation(getBaseContext(), R.anim.intobottom);
		root.startAnimation(animInBottom);

	}

}
