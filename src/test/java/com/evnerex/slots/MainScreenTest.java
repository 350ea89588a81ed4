/*
 * Drives the main screen the way a player does, through SlotsTestCase's sign-in helpers. Each test
 * checks what a button, dialog or settings-popup row does to the screen, to stored preferences and
 * to the player's coins in the database. Most tests start from mainScreen, a new player holding
 * 2000 coins after the first day's bonus. popup opens the settings popup again before each use,
 * and opened reads the class of the next activity the screen started. Sound is checked through
 * private MediaPlayer fields, and exits through a security manager that turns System.exit into an
 * exception.
 */
package com.evnerex.slots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evnerex.slots.dialog.AboutDialog;
import com.evnerex.slots.dialog.HelpDialog;
import com.evnerex.slots.utils.GameConstants;
import com.evnerex.slots.utilsv3.IabHelper;
import com.facebook.Session;
import com.valtatec.egyptianslots.R;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;

public class MainScreenTest extends SlotsTestCase {

	/**
	 * Gives the window focus, clicks the settings icon and returns the content view of the newest
	 * popup the application shadow recorded; each call clicks again, so each use reads the popup
	 * of its own click.
	 */
	static View popup(MainActivity main) {
		main.onWindowFocusChanged(true);
		main.findViewById(R.id.ivsetting).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/**
	 * Class name of the next started activity; getNextStartedActivity takes the intent off the
	 * shadow's queue, so a second call gives the one after it, and when nothing was started the
	 * null intent ends in a NullPointerException.
	 */
	static String opened(android.app.Activity activity) {
		return next(activity).getComponent().getClassName();
	}

	@Test
	public void playShowsTermsOnceThenOpensTheGame() throws Exception {
		MainActivity main = mainScreen("ann");
		main.findViewById(R.id.btnplay).performClick();
		Dialog terms = ShadowDialog.getLatestDialog();
		assertTrue(terms.isShowing());
		assertTrue(terms.findViewById(R.id.rlroot).getBackground() instanceof BitmapDrawable);
		// The terms reach the WebView through loadDataWithBaseURL, so the shadow's last such call
		// holds the HTML.
		String html = shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("Terms of service"));
		terms.findViewById(R.id.ivaccept).performClick();
		// Accepting opens the game and finishes the main screen.
		assertEquals(PlayGameActivity.class.getName(), opened(main));
		assertTrue(main.isFinishing());

		// A second main screen must skip the terms: Play opens the game straight away, so the
		// acceptance outlives the first activity.
		MainActivity again = start(new Intent(main, MainActivity.class));
		again.findViewById(R.id.btnplay).performClick();
		assertEquals(PlayGameActivity.class.getName(), opened(again));
	}

	@Test
	public void withoutCoinsPlayOffersTheShop() throws Exception {
		signIn("ann", "pw");
		setCoins("ann", 1);
		// With FIRST set to false the test expects Play to go past the terms; with a single coin
		// the latest dialog is then the one offering coins.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("FIRST", false).commit();
		MainActivity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("class", "PlayGameActivity"));
		main.findViewById(R.id.btnplay).performClick();
		Dialog missCoins = ShadowDialog.getLatestDialog();
		missCoins.findViewById(R.id.ivbuycoins).performClick();
		assertFalse(missCoins.isShowing());
		// The shop opens on top: unlike accepting the terms, this leaves the main screen alive.
		assertEquals(ShopActivity.class.getName(), opened(main));
		assertFalse(main.isFinishing());
	}

	@Test
	public void cancelOnTheTermsClosesTheApp() throws Exception {
		MainActivity main = mainScreen("ann");
		main.findViewById(R.id.btnplay).performClick();
		// Cancel starts nothing and finishes the main screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.ivcancel).performClick();
		assertNull(next(main));
		assertTrue(main.isFinishing());
	}

	@Test
	public void ratePromptOnAFreshStartOnlyAndItsRateAsksForTheStorePage() throws Exception {
		MainActivity main = mainScreen("ann");
		// A fresh start shows the rate alert at once, before any click.
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.rate_title), shadowOf(rate).getTitle());
		// AlertDialog delivers button clicks through a Handler message, so idle() has to run
		// before the store intent is recorded.
		rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent store = next(main);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.valtatec.egyptianslots", store.getDataString());

		// Clearing the shadow's record first means a null afterwards can only come from the start
		// with the class extra showing no rate alert.
		ShadowAlertDialog.reset();
		start(new Intent(main, MainActivity.class).putExtra("class", "PlayGameActivity"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void soundSwitchFlipsTheSettingAndTheMusic() throws Exception {
		MainActivity main = mainScreen("ann");
		// Sound defaults to on, so a new main screen plays its music and the popup's row offers to
		// turn sound off.
		assertTrue(playing(main, "mediaPlayerBackground"));
		View popup = popup(main);
		assertEquals(main.getString(R.string.sound_off), ((TextView) popup.findViewById(R.id.tvsound)).getText());
		popup.findViewById(R.id.llsound).performClick();
		// SOUND is read with default true, so only an explicit false counts as off.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean(GameConstants.SOUND, true));
		assertFalse(playing(main, "mediaPlayerBackground"));

		// A second tap flips back: the label offers sound on again and the music plays again.
		popup = popup(main);
		assertEquals(main.getString(R.string.sound_on), ((TextView) popup.findViewById(R.id.tvsound)).getText());
		popup.findViewById(R.id.llsound).performClick();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean(GameConstants.SOUND, true));
		assertTrue(playing(main, "mediaPlayerBackground"));
	}

	@Test
	public void settingsOpenHelpAndAbout() throws Exception {
		MainActivity main = mainScreen("ann");
		// Help and About open as activities, so each row is checked by the next started intent.
		popup(main).findViewById(R.id.llhelp).performClick();
		assertEquals(HelpDialog.class.getName(), opened(main));
		popup(main).findViewById(R.id.llabout).performClick();
		assertEquals(AboutDialog.class.getName(), opened(main));
	}

	/** System.exit would end the test JVM: trap it. */
	static class ExitTrapped extends SecurityException {
	}

	/**
	 * Runs action under a security manager whose checkExit throws ExitTrapped, so System.exit
	 * unwinds the stack instead of ending the JVM, and the test passes only if that happens.
	 * checkPermission is emptied so every other check, restoring a null manager in finally
	 * included, is allowed. fail throws an AssertionError, which the catch does not take, so it
	 * reaches the caller after the manager is removed.
	 */
	static void expectExit(Runnable action) {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new ExitTrapped();
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			action.run();
			fail("the app did not exit");
		} catch (ExitTrapped expected) {
		} finally {
			System.setSecurityManager(null);
		}
	}

	@Test
	public void backPlaysTheExitSoundThenExits() throws Exception {
		ActivityController<MainActivity> controller = mainController("ann");
		MainActivity main = controller.get();
		// as on a device, a call in the wrong state throws
		shadowOf(SlotsTestCase.<MediaPlayer>field(main, "mediaPlayerBackground")).setInvalidStateBehavior(InvalidStateBehavior.ASSERT);
		// Back plays the exit sound and stops the music; with ASSERT set, a call on the music
		// player in a wrong state throws here.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(playing(main, "mediaPlayerExitGame"));
		assertFalse(playing(main, "mediaPlayerBackground"));
		// the player leaves the app while the exit sound plays
		controller.pause();
		// Moving the looper clock by the full SOUND_MILLIS lets the exit sound run out; the exit
		// must still come though the activity is paused.
		expectExit(() -> idleFor(SOUND_MILLIS));

		// With sound off there is no exit sound to wait for: Back exits inside the key handling
		// itself.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean(GameConstants.SOUND, false).commit();
		expectExit(() -> main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	@Test
	public void facebookShareSignsInThenPostsForTheBonus() throws Exception {
		MainActivity main = mainScreen("ann");
		popup(main).findViewById(R.id.llshareviafacebook).performClick();
		// The first tap only opens a Facebook session; no coins are paid yet.
		assertTrue(Session.getActiveSession().isOpened());
		assertEquals("2000", user("ann").getCoin());

		popup(main).findViewById(R.id.llshareviafacebook).performClick();
		// The post runs on an AsyncTask thread, so the coin row is polled until it shows the 200
		// bonus: 2000 + 200 = 2200.
		waitUntil(() -> "2200".equals(user("ann").getCoin()));
		assertEquals("$2,200", text(main, R.id.tvyourcoins));
		Dialog bonus = ShadowDialog.getLatestDialog();
		assertTrue(bonus.isShowing());
		bonus.findViewById(R.id.btnok).performClick();
		assertFalse(bonus.isShowing());
		// SHAREPERDAY counts the day's paid shares, here one.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(main).getInt("SHAREPERDAY", 0));

		// Sharing the highest win pays nothing and leaves the count at one; the short real sleep
		// and idle give any background post time to land before that is checked.
		popup(main).findViewById(R.id.llsharehighestwin).performClick();
		Thread.sleep(300);
		idle();
		assertEquals("2200", user("ann").getCoin());
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(main).getInt("SHAREPERDAY", 0));
	}

	@Test
	public void shareRowHidesAfterThreeSharesAndTheCountStartsAgainOnANewDay() throws Exception {
		MainActivity main = mainScreen("ann");
		popup(main);
		// At a count of three the next popup hides the Facebook share row.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putInt("SHAREPERDAY", 3).commit();
		assertEquals(View.GONE, popup(main).findViewById(R.id.llshareviafacebook).getVisibility());

		// A LASTDATE from a past day counts as a new day, so the popup after it shows the row
		// again.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putString("LASTDATE", "2000-0-1").commit();
		popup(main);
		assertEquals(View.VISIBLE, popup(main).findViewById(R.id.llshareviafacebook).getVisibility());
	}

	@Test
	public void subscriptionIsUnpaidUnlessTheStorePays() throws Exception {
		MainActivity main = mainScreen("ann");
		// Without a paying store the purchase stays unpaid and coins stay at 2000.
		main.findViewById(R.id.buy_subcription).performClick();
		assertEquals("2000", user("ann").getCoin());

		// payPurchases(true) makes the store pay, and the subscription then adds 3000: 2000 + 3000
		// = 5000.
		IabHelper.payPurchases(true);
		main.findViewById(R.id.buy_subcription).performClick();
		assertEquals("5000", user("ann").getCoin());
		// The inventory is expected to hold no purchase for BUY_ITEM plus 5 after it has been
		// paid.
		main.mHelper.queryInventoryAsync((result, inventory) -> assertNull(inventory.getPurchase(GameConstants.BUY_ITEM + "5")));
	}
}
