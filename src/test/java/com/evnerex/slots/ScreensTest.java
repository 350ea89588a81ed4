/*
 * Checks the daily bonus run and the small screens: bonus, payout, help and about. Each screen is
 * started on its own and checked by its views, by its next intent or by whether it finishes.
 * Last-login values are written straight to the database, as a date followed by a day count, to
 * put a player anywhere in the run.
 */
package com.evnerex.slots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.format.Time;
import android.webkit.WebView;
import android.widget.ImageView;

import com.evnerex.slots.database.DBAdapter;
import com.evnerex.slots.dialog.AboutDialog;
import com.evnerex.slots.dialog.BonusDialog;
import com.evnerex.slots.dialog.HelpDialog;
import com.evnerex.slots.dialog.PayoutDialog;
import com.valtatec.egyptianslots.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ScreensTest extends SlotsTestCase {

	static Intent intent(Class<? extends Activity> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/**
	 * Opens the database only for this write and closes it again.
	 */
	static void setLastLogin(String name, String lastLogin) {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		db.updateLastLogin(name, lastLogin);
		db.close();
	}

	@Test
	public void dailyBonusRunsFourDaysOncePerDay() throws Exception {
		signIn("ann", "pw");
		// A last login on an old date with day 3 makes the next start day 4.
		setLastLogin("ann", "2000-0-1-3");
		MainActivity main = start(intent(MainActivity.class));
		Intent bonus = next(main);
		// Day 4 pays 4000 on top of the 1000 a new player starts with: 1000 + 4000 = 5000.
		assertEquals(4, bonus.getIntExtra("bonuscoins", 0));
		assertEquals("5000", user("ann").getCoin());
		Time today = new Time(Time.getCurrentTimezone());
		today.setToNow();
		// The last login becomes today's date, with Time's zero-based month, followed by day count
		// 4.
		assertEquals(today.year + "-" + today.month + "-" + today.monthDay + "-4", user("ann").getLastLogin());
		// A second start on the same day shows no bonus screen.
		assertNull(next(start(intent(MainActivity.class))));

		// On a past date with day 4 the run is over: no bonus screen and the coins unchanged.
		setLastLogin("ann", "2000-0-1-4");
		assertNull(next(start(intent(MainActivity.class))));
		assertEquals("5000", user("ann").getCoin());
	}

	@Test
	public void bonusScreenAnimatesTheDayAndClosesOnATap() throws Exception {
		BonusDialog bonus = start(intent(BonusDialog.class).putExtra("bonuscoins", 3));
		// The day button's background is an animation, expected to be running with two frames when
		// bonuscoins is 3.
		AnimationDrawable days = (AnimationDrawable) bonus.findViewById(R.id.btnBonusDay).getBackground();
		assertTrue(days.isRunning());
		assertEquals(2, days.getNumberOfFrames());
		bonus.findViewById(R.id.lay_bonus_dialog).performClick();
		assertTrue(bonus.isFinishing());
	}

	@Test
	public void payoutScreenShowsTheTableAndCloses() throws Exception {
		PayoutDialog payout = start(intent(PayoutDialog.class));
		// The table is the root's first child and must be created from the payout drawable.
		ImageView table = (ImageView) ((android.view.ViewGroup) payout.findViewById(R.id.root)).getChildAt(0);
		assertEquals(R.drawable.payout, shadowOf(table.getDrawable()).getCreatedFromResId());
		payout.findViewById(R.id.ivclose).performClick();
		assertTrue(payout.isFinishing());
	}

	@Test
	public void helpAndAboutShowTheirTextAndClose() throws Exception {
		for (Class<? extends Activity> screen : java.util.Arrays.asList(HelpDialog.class, AboutDialog.class)) {
			Activity shown = start(intent(screen));
			String html = shadowOf((WebView) shown.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
			// Help must mention how to play and About the slot machine; both close by finishing.
			assertTrue(html.contains(screen == HelpDialog.class ? "How to play" : "slot machine"));
			shown.findViewById(R.id.ivclose).performClick();
			assertTrue(shown.isFinishing());
		}
	}
}
