/*
 * Checks the launcher screen: its music, the timed move to sign-in, its close and free buttons,
 * and Back with and without sound. Time is moved on by waitUntil, real sleeps and idleFor. What
 * the splash finishes or starts next tells each result.
 */
package com.evnerex.slots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.evnerex.slots.utils.GameConstants;
import com.valtatec.egyptianslots.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;

public class SplashTest extends SlotsTestCase {

	/**
	 * The package manager's launch intent, so the test starts whatever activity the manifest marks
	 * as launcher; launch expects it to be SplashActivity.
	 */
	static Intent launcher() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
	}

	static SplashActivity launch() throws ClassNotFoundException {
		return start(launcher());
	}

	@Test
	public void launcherPlaysMusicAndAfterFourSecondsOpensSignIn() throws Exception {
		SplashActivity splash = launch();
		assertTrue(playing(splash, "mediaPlayerBackground"));
		// Nothing starts at once; waitUntil moves the looper clock on by up to 25 seconds, 500
		// steps of 50 ms, until the splash finishes, and sign-in is then the screen it started.
		assertNull(next(splash));
		waitUntil(splash::isFinishing);
		assertEquals(SelectLoginActivity.class.getName(), next(splash).getComponent().getClassName());
	}

	@Test
	public void closeOpensMainScreenForStoredUser() throws Exception {
		// A stored USER makes close go to the main screen instead of sign-in.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("USER", "ann").commit();
		SplashActivity splash = launch();
		splash.findViewById(R.id.btnSplashClose).performClick();
		assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void freeOpensStorePageAndStopsTheAutoAdvance() throws Exception {
		SplashActivity splash = launch();
		// Free opens a market page; after more than four seconds nothing else has started and the
		// splash is still open.
		splash.findViewById(R.id.splash_freebtn).performClick();
		Intent store = next(splash);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getData().toString().startsWith("market://details?id="));
		Thread.sleep(4500);
		idle();
		assertNull(next(splash));
		assertFalse(splash.isFinishing());
	}

	@Test
	public void backPlaysExitSoundThenClosesWithoutOpeningTheNextScreen() throws Exception {
		ActivityController<SplashActivity> controller = controller(launcher());
		SplashActivity splash = controller.get();
		// as on a device, a call in the wrong state throws
		shadowOf(SlotsTestCase.<MediaPlayer>field(splash, "mediaPlayerBackground")).setInvalidStateBehavior(InvalidStateBehavior.ASSERT);
		splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(playing(splash, "mediaPlayerExitGame"));
		assertFalse(playing(splash, "mediaPlayerBackground"));
		// A real 4.5-second sleep with idle does not close the splash, while moving the looper
		// clock 4000 ms with idleFor does.
		Thread.sleep(4500);
		idle();
		assertNull(next(splash));
		assertFalse(splash.isFinishing());
		idleFor(4000);
		assertTrue(splash.isFinishing());
		controller.pause();
	}

	@Test
	public void soundOffKeepsMusicQuietAndBackClosesAtOnce() throws Exception {
		// With SOUND false the music never starts, and Back finishes the splash at once with no
		// exit sound to wait for.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(GameConstants.SOUND, false).commit();
		SplashActivity splash = launch();
		assertFalse(playing(splash, "mediaPlayerBackground"));
		splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(splash.isFinishing());
	}
}
