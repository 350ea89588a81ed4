/*
 * Shows the animated daily-bonus reward chosen by the "bonuscoins" intent extra and closes when
 * its layout is tapped.
 */
package com.evnerex.slots.dialog;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.valtatec.egyptianslots.R;

public class BonusDialog extends Activity implements View.OnClickListener {

	private Button btnOk;

	ImageView bonusImage;

	AnimationDrawable dailyBonusAnimation;

	private int[] idDrawable = new int[] { R.drawable.icn_day_1_clicked, R.drawable.icn_day_2_clicked, R.drawable.icn_day_3_clicked,
			R.drawable.icn_day_4_clicked };

	private int[] animationDrawable = new int[] { R.drawable.bonus_coins_day_1, R.drawable.bonus_coins_day_2, R.drawable.bonus_coins_day_3,
			R.drawable.bonus_coins_day_4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bonus_dialog);

		btnOk = (Button) findViewById(R.id.btnok);
		bonusImage = (ImageView) findViewById(R.id.btnBonusDay);

		// The day number 1 to 4 maps to array index 0 to 3, so 3 selects bonus_coins_day_3. A
		// missing extra or 0 shows no animation, and a value above 4 throws
		// ArrayIndexOutOfBoundsException.
		int bonusCoins = getIntent().getIntExtra("bonuscoins", 0);
		if (bonusCoins > 0) {
			bonusImage.setBackgroundResource(animationDrawable[bonusCoins - 1]);
			dailyBonusAnimation = (AnimationDrawable) bonusImage.getBackground();
			// Starting is posted to the view's queue so it runs once the view is attached, not
			// during onCreate.
			bonusImage.post(new Runnable() {
				@Override
				public void run() {
					dailyBonusAnimation.start();
				}
			});
		}
        
        findViewById(R.id.lay_bonus_dialog).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
        finish();
	}
}
