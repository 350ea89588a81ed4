package com.evnerex.slots;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.evnerex.slots.utils.GameConstants;
import com.valtatec.egyptianslots.R;

public class SplashActivity extends Activity {

	Button free, btnSplashClose;

	private MediaPlayer mediaPlayerBackground, mediaPlayerExitGame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mediaPlayerBackground = MediaPlayer.create(getBaseContext(), R.raw.background_music);

		mediaPlayerBackground.setLooping(true);

		mediaPlayerExitGame = MediaPlayer.create(getBaseContext(), R.raw.exitsound);

		// Must run before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.splashscreen);

		free = (Button) findViewById(R.id.splash_freebtn);
		btnSplashClose = (Button) findViewById(R.id.btnSplashClose);

		btnSplashClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// "NULL" is the sentinel default for a missing stored user, so a user literally
				// named NULL would also be sent to the login screen.
				String username = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).getString("USER",
						"NULL");
				if (!username.equals("NULL")) {
					Intent intent = new Intent(SplashActivity.this, MainActivity.class);
					SplashActivity.this.startActivity(intent);
				} else {
					Intent intent = new Intent(SplashActivity.this, SelectLoginActivity.class);
					SplashActivity.this.startActivity(intent);
				}
				finish();
			}
		});

		free.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Stops the delayed auto-advance from starting another screen while the store page
				// is in front.
				flagIsinBackground = true;
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=com.turtle.slugterr.slug.vs.tahu.bulat"));

				/* Open the store page */
				startActivityForResult(intent, 1001);
			}
		});

		/* Spawn a thread that sleeps for 4 seconds and then leaves the splash screen */
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(4000);

					// The delay thread re-checks state after sleeping because the user may have
					// left through the close button or store link during the four seconds.
					if (!isFinishing()) {
						// Set once the store page is opened, or back is pressed with sound on; it
						// is never cleared, so returning from the store leaves the splash screen
						// up until the close button is pressed.
						if (!flagIsinBackground) {
							/* Go to the main screen, or to login if no user is stored */
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// Same routing as the close button: a stored user goes to the
									// main screen, otherwise to login selection.
									String username = PreferenceManager.getDefaultSharedPreferences(
											SplashActivity.this).getString("USER", "NULL");
									if (!username.equals("NULL")) {
										Intent intent = new Intent(SplashActivity.this, MainActivity.class);
										SplashActivity.this.startActivity(intent);
									} else {
										Intent intent = new Intent(SplashActivity.this, SelectLoginActivity.class);
										SplashActivity.this.startActivity(intent);
									}
									finish();
								}

							});
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();

				}

			}
		}).start();

	}

	boolean flagIsinBackground = false;

	@Override
	protected void onPause() {
		super.onPause();
		// Paused here and restarted in onResume only when the SOUND preference is on, which
		// defaults to true. After back it is already stopped.
		if (mediaPlayerBackground.isPlaying())
			mediaPlayerBackground.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(GameConstants.SOUND, true))
			mediaPlayerBackground.start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		boolean success = true;

		if (pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getAction() == KeyEvent.ACTION_DOWN) {
			if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(GameConstants.SOUND, true)) {
				// With sound on, the exit sound plays and finish waits 4000 ms so it is heard,
				// and the auto-advance no longer opens the next screen; with sound off the screen
				// closes at once.
				flagIsinBackground = true;
				mediaPlayerExitGame.start();

				mediaPlayerBackground.stop();

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mediaPlayerExitGame.stop();
						finish();
					}
				}, 4000);
			} else {

				finish();
			}
		} else {
			// Keys other than back keep their default handling.
			success = super.onKeyDown(pKeyCode, pEvent);
		}

		return success;
	}
}
