/*
 * Robolectric tests of the slot game screen. The helpers sign a player in with chosen coins, level
 * and experience, then write symbols into the view's private reel arrays so each outcome is fixed.
 * reels fills the grid a finished spin leaves and is followed by onResetGame to score it. stopOn
 * fills the target grid after a spin has begun. Grid cells are rows top to bottom by five columns,
 * the same numbering the paylines use. Tests then check the balance in the view and the database,
 * the win text, free spins, level, dialogs and started intents.
 */
package com.evnerex.slots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;

import com.evnerex.slots.database.DBAdapter;
import com.evnerex.slots.dialog.HelpDialog;
import com.evnerex.slots.surface.GamePlayView;
import com.evnerex.slots.utils.GameConstants;
import com.facebook.Session;
import com.valtatec.egyptianslots.R;

import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class GameTest extends SlotsTestCase {

	/** A signed-in player with these coins, level and experience, straight in the game. */
	static PlayGameActivity game(String name, int coins, int level, int experience) throws Exception {
		// Level and experience are written through the adapter before the game screen starts, so
		// the row already holds them when it opens.
		signIn(name, "pw");
		setCoins(name, coins);
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		db.updateLevel(name, level + "");
		db.updateExperience(name, experience + "");
		db.close();
		return start(new Intent(RuntimeEnvironment.getApplication(), PlayGameActivity.class));
	}

	/** Puts symbols on the reels as a finished spin leaves them; rows top to bottom. */
	static void reels(GamePlayView view, int[]... rows) throws Exception {
		// The rows of the view's own map array are overwritten in place, so the view keeps the
		// same array object.
		copy(rows, field(view, "map"));
	}

	/** Sets where the reels of a spin that has just started will stop, in place of the random draw. */
	static void stopOn(GamePlayView view, int[]... rows) throws Exception {
		copy(rows, field(view, "tempMap"));
	}

	static void copy(int[][] rows, int[][] map) {
		// Exactly three rows of five are copied; a shorter row in the argument makes arraycopy
		// throw.
		for (int row = 0; row < 3; row++) {
			System.arraycopy(rows[row], 0, map[row], 0, 5);
		}
	}

	/** Five 3s in the middle line, the first line: a win of 50 a coin. */
	static final int[][] FIVE_THREES = { { 0, 1, 2, 4, 5 }, { 3, 3, 3, 3, 3 }, { 6, 7, 8, 1, 2 } };

	/** Reels that pay on no line: neighbouring reels share no symbol, and there is no wild or scatter. */
	static final int[][] NO_WIN = { { 0, 3, 6, 0, 3 }, { 1, 4, 7, 1, 4 }, { 2, 5, 8, 2, 5 } };

	@Test
	public void spinTakesTheStakeAndPaysTheWin() throws Exception {
		PlayGameActivity game = SlotsTestCase.game("ann");
		GamePlayView view = view(game);
		assertEquals("$2,000", text(game, R.id.tvyourcoins));
		// These counters are static and carry over between tests, so they are set here to known
		// values just short of the points this spin crosses.
		PlayGameActivity.spinCount = 6;
		GamePlayView.numOfWin = 10;
		game.findViewById(R.id.btnspin).performClick();
		// stopOn is called after the click, once the spin has begun, so the reels land on five 3s.
		stopOn(view, FIVE_THREES);
		// The one-coin, one-line stake is taken as soon as the spin starts and is saved at once:
		// 2000 - 1 = 1999.
		assertEquals(1999, view.yourCoins);
		assertEquals("1999", user("ann").getCoin());
		// the 7th spin showed the interstitial and the 10th win the Leadbolt ad
		assertEquals(7, PlayGameActivity.spinCount);
		assertEquals(0, GamePlayView.numOfWin);
		assertNotNull(GamePlayView.myControllerForm);
		waitUntil(() -> !view.isSpin);
		// When the reels stop, 50 is paid: 1999 + 50 = 2049. The 50 also becomes the highest win,
		// and the spin adds one experience point.
		assertEquals(2049, view.yourCoins);
		assertEquals("2049", user("ann").getCoin());
		assertEquals("WIN $ 50", text(game, R.id.tvwin));
		assertEquals("50", user("ann").getHighestWin());
		assertEquals("1", user("ann").getExperience());
	}

	@Test
	public void linesAreScoredWithWildsAgainstThePayoutTable() throws Exception {
		PlayGameActivity game = game("ann", 1000, 2, 0);
		GamePlayView view = view(game);
		// Two coins per line double every payout.
		view.coins = 2;
		// middle row: 3 3 wild 3 is a run of four 3s
		reels(view, new int[] { 0, 1, 2, 4, 5 }, new int[] { 3, 3, 9, 3, 0 }, new int[] { 6, 7, 8, 1, 2 });
		view.onResetGame();
		// win holds the per-coin payout, COINS[3][2] = 25 for a run of four, while the balance
		// gains two coins' worth: 1000 + 50 = 1050.
		assertEquals(GameConstants.COINS[3][2], view.win);
		assertEquals(1000 + 2 * GameConstants.COINS[3][2], view.yourCoins);
		assertEquals(view.yourCoins + "", user("ann").getCoin());
		assertEquals(2 * GameConstants.COINS[3][2] + "", user("ann").getHighestWin());

		// a run may start inside the line; one that starts on a wild goes on with wilds only
		reels(view, new int[] { 0, 1, 2, 4, 5 }, new int[] { 9, 4, 4, 4, 1 }, new int[] { 6, 7, 8, 1, 2 });
		view.onResetGame();
		// The leading wild stays a run of one, and 4 4 4 from the second reel is a run of three,
		// paying COINS[4][1] = 15.
		assertEquals(GameConstants.COINS[4][1], view.win);
		reels(view, new int[] { 0, 1, 2, 4, 5 }, new int[] { 9, 9, 9, 2, 2 }, new int[] { 6, 7, 8, 1, 2 });
		view.onResetGame();
		// Three wilds pay as their own run of three, COINS[9][1] = 50; the pair of 2s after them
		// pays nothing.
		assertEquals(GameConstants.COINS[9][1], view.win);
		// a scatter breaks a run
		reels(view, new int[] { 0, 1, 2, 4, 5 }, new int[] { 6, 6, 10, 6, 6 }, new int[] { 7, 8, 1, 2, 3 });
		view.onResetGame();
		// 6 6, scatter, 6 6 leaves two runs of two, and a run of two pays 0.
		assertEquals(0, view.win);
	}

	@Test
	public void onlyTheBetsLinesPayAndASharedRunPaysOnce() throws Exception {
		PlayGameActivity game = game("ann", 1000, 1, 0);
		GamePlayView view = view(game);
		int[] top = { 5, 5, 5, 5, 5 };
		reels(view, top, new int[] { 0, 1, 2, 3, 4 }, new int[] { 6, 7, 8, 0, 1 });
		view.onResetGame();
		// At level 1 only the first line, the middle row, is played, so five 5s on the top row pay
		// nothing.
		assertEquals(0, view.win);
		view.l = GameConstants.LINES2;
		view.onResetGame();
		// LINES2 adds the top row, and its five 5s pay COINS[5][3] = 100.
		assertEquals(GameConstants.COINS[5][3], view.win);

		// lines 1 and 12 both run over the middle cells 6, 7 and 8
		view.l = GameConstants.LINES12;
		reels(view, new int[] { 0, 1, 2, 3, 5 }, new int[] { 7, 4, 4, 4, 8 }, new int[] { 6, 8, 1, 2, 3 });
		view.onResetGame();
		// Both lines read 4 4 4 over cells 6, 7 and 8, yet the win is COINS[4][1] = 15, not 30.
		assertEquals(GameConstants.COINS[4][1], view.win);
	}

	@Test
	public void threeScattersGiveFiveFreeSpinsThatRunOnAndCostNothing() throws Exception {
		PlayGameActivity game = game("ann", 1000, 1, 0);
		GamePlayView view = view(game);
		// Scatters sit at cells 0, 4 and 7, which is enough for five free spins with no line win.
		reels(view, new int[] { 10, 1, 2, 3, 10 }, new int[] { 0, 4, 10, 6, 7 }, new int[] { 8, 5, 1, 2, 3 });
		view.onResetGame();
		assertEquals(5, view.freeSpins);
		assertEquals("5", text(game, R.id.tvautospin));
		assertEquals(1000, view.yourCoins);
		// after the win banner the first free spin starts by itself
		idleFor(1500);
		// The free spin takes no stake, so the balance stays at 1000 while the count drops to 4.
		assertTrue(view.isSpin);
		assertEquals(4, view.freeSpins);
		assertEquals(1000, view.yourCoins);
	}

	@Test
	public void aScatterWinThatAlsoPaysALineGoesOnWithOneFreeSpin() throws Exception {
		PlayGameActivity game = game("ann", 1000, 1, 0);
		GamePlayView view = view(game);
		reels(view, new int[] { 10, 1, 2, 4, 10 }, new int[] { 3, 3, 3, 3, 3 }, new int[] { 6, 7, 10, 1, 2 });
		view.onResetGame();
		assertEquals(5, view.freeSpins);
		assertEquals(1050, view.yourCoins);
		idleFor(1500);
		// With a line win the gamble prompt comes first. Taking the win starts the first free
		// spin, which again takes no stake.
		game.findViewById(R.id.imgTakeWin).performClick();
		assertTrue(view.isSpin);
		assertEquals(4, view.freeSpins);
		assertEquals("4", text(game, R.id.tvautospin));
		assertEquals(1050, view.yourCoins);
	}

	@Test
	public void levelUpRaisesTheCoinLimit() throws Exception {
		PlayGameActivity game = game("ann", 1000, 1, 74);
		GamePlayView view = view(game);
		// At level 1 the coin button cannot go past one coin.
		game.findViewById(R.id.btncoins).performClick();
		assertEquals(1, view.coins);
		game.findViewById(R.id.btnspin).performClick();
		stopOn(view, NO_WIN);
		waitUntil(() -> !view.isSpin);
		// One spin adds an experience point even without a win: 74 + 1 = 75 reaches level 2.
		assertEquals(2, view.level);
		assertEquals("2", user("ann").getLevel());
		assertEquals("75", user("ann").getExperience());
		Dialog levelUp = ShadowDialog.getLatestDialog();
		assertTrue(levelUp.isShowing());
		levelUp.findViewById(R.id.ivclose).performClick();
		assertFalse(levelUp.isShowing());

		// At level 2 the coin button cycles 1, 2, then back to 1.
		game.findViewById(R.id.btncoins).performClick();
		assertEquals(2, view.coins);
		game.findViewById(R.id.btncoins).performClick();
		assertEquals(1, view.coins);
	}

	@Test
	public void linesCycleOneToFifteenWithinTheBalance() throws Exception {
		PlayGameActivity game = game("ann", 1000, 1, 0);
		GamePlayView view = view(game);
		for (int lines = 2; lines <= 15; lines++) {
			game.findViewById(R.id.btnlines).performClick();
			assertEquals(lines, view.lines);
			assertEquals(lines, view.l.length);
		}
		assertEquals("15", text(game, R.id.tvlines));
		// Past 15 the count wraps to 1, and l becomes the shared LINES1 array itself.
		game.findViewById(R.id.btnlines).performClick();
		assertEquals(1, view.lines);
		assertEquals(GameConstants.LINES1, view.l);

		// With 3 coins at one coin per line, the clicks go 2, 3 and then wrap to 1 instead of 4.
		view.yourCoins = 3;
		for (int i = 0; i < 3; i++) {
			game.findViewById(R.id.btnlines).performClick();
		}
		assertEquals(1, view.lines);
	}

	@Test
	public void betMaxPicksTheLargestAffordableBetAndSpins() throws Exception {
		PlayGameActivity game = game("ann", 20, 2, 0);
		GamePlayView view = view(game);
		game.findViewById(R.id.btnbetmax).performClick();
		// At level 2 with 20 coins, the largest stake is 10 lines at 2 coins, 20 in all, so the
		// balance drops to 0.
		assertEquals(10, view.lines);
		assertEquals(2, view.coins);
		assertEquals(GameConstants.LINES10, view.l);
		assertTrue(view.isSpin);
		assertEquals(0, view.yourCoins);
		stopOn(view, NO_WIN);
		// the stake stays as it is while the reels roll
		game.findViewById(R.id.btnbetmax).performClick();
		assertEquals(10, view.lines);
		assertEquals(2, view.coins);
		waitUntil(() -> !view.isSpin);
		// nothing won: no coins left
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void autoSpinKeepsSpinning() throws Exception {
		PlayGameActivity game = game("ann", 1000, 1, 0);
		GamePlayView view = view(game);
		game.findViewById(R.id.btnautobet).performClick();
		assertTrue(view.isAutoSpin);
		game.findViewById(R.id.btnspin).performClick();
		// no win and no scatter: free spins would come before auto spin and keep it on
		stopOn(view, NO_WIN);
		// The first spin's player object is kept before a later spin replaces this field.
		MediaPlayer firstSpinSound = field(view, "mediaPlayerSpin");
		waitUntil(() -> PlayGameActivity.spinCount >= 2);
		// each spin's sound is let go when the next one starts
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(firstSpinSound).getState());
		// A second click on auto bet turns it off.
		game.findViewById(R.id.btnautobet).performClick();
		assertFalse(view.isAutoSpin);
	}

	@Test
	public void aSpinWithTooFewCoinsOffersCoinsOrLowersTheBet() throws Exception {
		PlayGameActivity game = game("ann", 1000, 1, 0);
		GamePlayView view = view(game);
		view.yourCoins = 0;
		long now = SystemClock.uptimeMillis();
		// With an empty balance, a touch on the view starts no spin and takes nothing; a dialog is
		// shown instead.
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 240, 0));
		assertFalse(view.isSpin);
		assertEquals(0, view.yourCoins);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		view.yourCoins = 5;
		view.lines = 15;
		view.l = GameConstants.LINES15;
		// With 5 coins and 15 lines at one coin each, the spin lowers the bet to 5 lines, the most
		// the balance pays, and takes all 5.
		game.findViewById(R.id.btnspin).performClick();
		assertTrue(view.isSpin);
		assertEquals(5, view.lines);
		assertEquals(GameConstants.LINES5, view.l);
		assertEquals(0, view.yourCoins);
	}

	@Test
	public void payoutOverlayToggles() throws Exception {
		PlayGameActivity game = game("ann", 1000, 1, 0);
		View overlay = game.findViewById(R.id.ivpayout);
		assertEquals(View.GONE, overlay.getVisibility());
		game.findViewById(R.id.btnpayout).performClick();
		assertEquals(View.VISIBLE, overlay.getVisibility());
		game.findViewById(R.id.btnpayout).performClick();
		assertEquals(View.GONE, overlay.getVisibility());
		game.findViewById(R.id.btnpayout).performClick();
		// Clicking the overlay itself also hides it.
		overlay.performClick();
		assertEquals(View.GONE, overlay.getVisibility());
	}

	static View popup(PlayGameActivity game, int button) {
		// Gives the window focus, clicks the button, and returns the content of the newest popup
		// Robolectric recorded for the application.
		game.onWindowFocusChanged(true);
		game.findViewById(button).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void settingsPopupSwitchesSoundAndPayoutAndOpensShopAndHelp() throws Exception {
		PlayGameActivity game = game("ann", 1000, 1, 0);
		popup(game, R.id.btnsetting).findViewById(R.id.llsound).performClick();
		// Turning sound off stores false under the SOUND key and stops the background player.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(game).getBoolean(GameConstants.SOUND, true));
		assertFalse(playing(game, "mediaPlayerBackground"));
		popup(game, R.id.btnsetting).findViewById(R.id.llpayout).performClick();
		assertEquals(View.VISIBLE, game.findViewById(R.id.ivpayout).getVisibility());
		popup(game, R.id.btnsetting).findViewById(R.id.llbuy).performClick();
		assertEquals(ShopActivity.class.getName(), next(game).getComponent().getClassName());
		popup(game, R.id.btnsetting).findViewById(R.id.llhelp).performClick();
		assertEquals(HelpDialog.class.getName(), next(game).getComponent().getClassName());
	}

	@Test
	public void sharePopupSendsTextAndFacebookPaysTheBonusDuringAWin() throws Exception {
		PlayGameActivity game = game("ann", 1000, 1, 0);
		popup(game, R.id.btnshare).findViewById(R.id.llsharenative).performClick();
		Intent chooser = next(game);
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text ends with the app's package id.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("com.valtatec.egyptianslots"));

		GamePlayView view = view(game);
		reels(view, FIVE_THREES);
		view.onResetGame();
		int coins = view.yourCoins;
		popup(game, R.id.btnshare).findViewById(R.id.llshareviafacebook).performClick();
		popup(game, R.id.btnshare).findViewById(R.id.llshareviafacebook).performClick();
		// After both Facebook clicks the wait ends only when the balance is exactly 200 above the
		// post-win amount, and the stored row must hold the same value.
		waitUntil(() -> view.yourCoins == coins + 200);
		assertEquals(coins + 200 + "", user("ann").getCoin());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void backReturnsToTheMainScreenButNotDuringASpinAndTheGameStopsItsTimer() throws Exception {
		// Threads alive before the game starts are recorded, so the game's own thread named
		// "Timer-" can be told apart from them.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		signIn("ann", "pw");
		ActivityController<PlayGameActivity> controller = controller(new Intent(RuntimeEnvironment.getApplication(), PlayGameActivity.class));
		PlayGameActivity game = controller.get();
		Thread timer = Thread.getAllStackTraces().keySet().stream()
				.filter(thread -> !before.contains(thread) && thread.getName().startsWith("Timer-")).findFirst().get();
		// While a spin runs, the back icon leaves the screen open.
		view(game).isSpin = true;
		game.findViewById(R.id.ivback).performClick();
		assertFalse(game.isFinishing());
		view(game).isSpin = false;
		game.findViewById(R.id.ivback).performClick();
		Intent main = next(game);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The main screen is told which screen sent it through the "class" extra.
		assertEquals("PlayGameActivity", main.getStringExtra("class"));
		assertTrue(game.isFinishing());
		controller.destroy();
		// Destroying the activity must end the timer thread within two seconds.
		timer.join(2000);
		assertFalse(timer.isAlive());
	}

	@Test
	public void outOfCoinsDialogRefusesSharesPastTheLimitAndNoThanksLeaves() throws Exception {
		Session signedIn = new Session(RuntimeEnvironment.getApplication());
		signedIn.openForRead(new Session.OpenRequest(null));
		Session.setActiveSession(signedIn);
		Time today = new Time(Time.getCurrentTimezone());
		today.setToNow();
		// LASTDATE is set to today, built from Time's fields with the month counted from 0, and
		// SHAREPERDAY is set to 4, already above the limit of 3 that the toast names.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("LASTDATE", today.year + "-" + today.month + "-" + today.monthDay).putInt("SHAREPERDAY", 4).commit();
		PlayGameActivity game = game("ann", 0, 1, 0);
		assertTrue(view(game).isSpin);
		ShadowDialog.getLatestDialog().findViewById(R.id.ivfacebook).performClick();
		assertEquals("You have shared more than 3 times today. Please come back on tomorrow", ShadowToast.getTextOfLatestToast());
		// After a short sleep and a looper drain the balance is still 0: the refused share paid
		// nothing.
		Thread.sleep(300);
		idle();
		assertEquals("0", user("ann").getCoin());

		// The dialog is opened again directly, and its no thanks button finishes the game screen.
		view(game).createDialogMissCoins();
		ShadowDialog.getLatestDialog().findViewById(R.id.ivnothanks).performClick();
		assertTrue(game.isFinishing());
	}
}
