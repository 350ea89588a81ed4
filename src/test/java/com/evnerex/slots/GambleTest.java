/*
 * Tests the gamble step that follows a line win. The helpers reach a 50-coin win and open the
 * gamble panel. Each test then clicks colour or suit cards and checks the win text, the balance in
 * the view and in the database, and the card history kept in preferences. The right answer is read
 * from the dialog's private fields, so a test can choose a winning or losing card on purpose.
 * Waits of 3000 ms separate one guess from the next.
 */
package com.evnerex.slots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evnerex.slots.dialog.GambleDialog;
import com.evnerex.slots.surface.GamePlayView;
import com.evnerex.slots.utils.GameConstants;
import com.valtatec.egyptianslots.R;

import org.junit.Test;

public class GambleTest extends SlotsTestCase {

	/**
	 * Indexed by the dialog's color field: 0 picks the red card view and 1 the black.
	 */
	static final int[] COLOURS = { R.id.ivred, R.id.ivblack };
	/**
	 * Indexed by the dialog's suit field, 0 to 3, in the order of these view ids.
	 */
	static final int[] SUITS = { R.id.ivro, R.id.ivco, R.id.ivbich, R.id.ivtep };

	/** A game of 1000 coins whose reels stopped on five 3s in the middle line: a win of 50. */
	static PlayGameActivity winFifty() throws Exception {
		PlayGameActivity game = GameTest.game("ann", 1000, 1, 0);
		GamePlayView view = view(game);
		GameTest.reels(view, GameTest.FIVE_THREES);
		view.onResetGame();
		// onResetGame scores the reels directly without a spin, so no stake is taken. Five 3s on
		// one line at one coin pay COINS[3][3] = 50: 1000 + 50 = 1050.
		assertEquals(GameConstants.COINS[3][3], 50);
		assertEquals(1050, view.yourCoins);
		// After 1500 ms the prompt asking whether to gamble the win is shown.
		idleFor(1500);
		assertEquals(View.VISIBLE, game.findViewById(R.id.lldialogconfirmgamble).getVisibility());
		assertEquals("WIN: $50", text(game, R.id.tvwincoins));
		return game;
	}

	static GambleDialog gamble(PlayGameActivity game) throws Exception {
		game.findViewById(R.id.imgGamble).performClick();
		assertEquals(View.GONE, game.findViewById(R.id.lldialogconfirmgamble).getVisibility());
		assertEquals(View.VISIBLE, game.findViewById(R.id.lldialoggamble).getVisibility());
		// The dialog comes from the view's private gambleDialog field, because the tests need its
		// hidden answer fields.
		return field(view(game), "gambleDialog");
	}

	@Test
	public void rightColourDoublesRightSuitQuadruplesAndTakeWinCreditsTheGain() throws Exception {
		PlayGameActivity game = winFifty();
		GambleDialog gamble = gamble(game);
		// Before any guess, the panel shows what each kind of guess would pay on the 50 win: twice
		// for a colour, four times for a suit.
		assertEquals("$100", text(game, R.id.tvwinningscolour));
		assertEquals("$200", text(game, R.id.tvwinningssuit));

		int colour = field(gamble, "color");
		game.findViewById(COLOURS[colour]).performClick();
		assertEquals("WIN: $100", text(game, R.id.tvwincoinsgamble));
		idleFor(3000);
		int suit = field(gamble, "suit");
		game.findViewById(SUITS[suit]).performClick();
		// A right suit multiplies the current 100 by four. Take win then leaves the balance at the
		// pre-win 1000 plus 400, both in the view and in the stored row.
		assertEquals("WIN: $400", text(game, R.id.tvwincoinsgamble));
		idleFor(3000);
		game.findViewById(R.id.ivtakewin).performClick();
		assertEquals(View.GONE, game.findViewById(R.id.lldialoggamble).getVisibility());
		assertEquals(1400, view(game).yourCoins);
		assertEquals("1400", user("ann").getCoin());
		// Each revealed card is saved to its history as its index followed by a dash.
		assertEquals(colour + "-", PreferenceManager.getDefaultSharedPreferences(game).getString("COLOUR", ""));
		assertEquals(suit + "-", PreferenceManager.getDefaultSharedPreferences(game).getString("SUIT", ""));
	}

	@Test
	public void wrongGuessTakesTheWinBack() throws Exception {
		PlayGameActivity game = winFifty();
		GambleDialog gamble = gamble(game);
		int colour = field(gamble, "color");
		game.findViewById(COLOURS[colour]).performClick();
		idleFor(3000);
		// The answer is read again for the second card.
		colour = field(gamble, "color");
		// COLOURS[1 - colour] is always the other card, so this guess loses. The balance drops
		// back to 1000, the amount before the 50 win.
		game.findViewById(COLOURS[1 - colour]).performClick();
		assertEquals(1000, view(game).yourCoins);
		assertEquals("1000", user("ann").getCoin());
		// the lost card's gain is gone: take win has nothing left to pay
		game.findViewById(R.id.ivtakewin).performClick();
		assertEquals(1000, view(game).yourCoins);
		// After a lost guess the panel closes on its own once the wait passes.
		idleFor(3000);
		assertEquals(View.GONE, game.findViewById(R.id.lldialoggamble).getVisibility());
	}

	@Test
	public void aTouchThatClosesThePanelOverAWonCardCreditsTheGain() throws Exception {
		PlayGameActivity game = winFifty();
		GambleDialog gamble = gamble(game);
		int colour = field(gamble, "color");
		game.findViewById(COLOURS[colour]).performClick();
		View panel = game.findViewById(R.id.lldialoggamble);
		long now = SystemClock.uptimeMillis();
		// A down event is fed straight to the panel's touch listener. Closing the panel this way
		// still pays the 100 won on the colour guess: 1000 + 100 = 1100.
		shadowOf(panel).getOnTouchListener().onTouch(panel, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(1100, view(game).yourCoins);
		assertEquals("1100", user("ann").getCoin());
	}

	@Test
	public void takeWinOnThePromptKeepsTheWin() throws Exception {
		PlayGameActivity game = winFifty();
		// Taking the win on the prompt, before the gamble panel opens, leaves the 50 in the
		// balance.
		game.findViewById(R.id.imgTakeWin).performClick();
		assertEquals(View.GONE, game.findViewById(R.id.lldialogconfirmgamble).getVisibility());
		assertEquals(1050, view(game).yourCoins);
		assertEquals("1050", user("ann").getCoin());
	}

	@Test
	public void historyKeepsEveryCardAndShowsTheLastFive() throws Exception {
		PlayGameActivity game = winFifty();
		// Five cards of colour history are stored before the panel opens. The colour row then
		// holds five child views, and the suit row, with no history, stays empty.
		PreferenceManager.getDefaultSharedPreferences(game).edit().putString("COLOUR", "0-1-0-1-0-").commit();
		GambleDialog gamble = gamble(game);
		assertEquals(5, ((ViewGroup) game.findViewById(R.id.llcolour)).getChildCount());
		assertEquals(0, ((ViewGroup) game.findViewById(R.id.llsuit)).getChildCount());

		int first = field(gamble, "color");
		game.findViewById(COLOURS[first]).performClick();
		idleFor(3000);
		int second = field(gamble, "color");
		game.findViewById(COLOURS[second]).performClick();
		// New cards go in front, so the second card comes first and all five older entries are
		// kept, seven in all.
		assertEquals(second + "-" + first + "-0-1-0-1-0-", PreferenceManager.getDefaultSharedPreferences(game).getString("COLOUR", ""));
		// The second guess can win or lose, so only a positive balance is checked.
		assertTrue(view(game).yourCoins > 0);
	}
}
