/*
 * Signs players in, out and through a password change, checking the USER preference, the database
 * row and the screen opened next. A refused sign-in opens nothing, which signIn reports as null.
 */
package com.evnerex.slots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.evnerex.slots.dialog.BonusDialog;
import com.evnerex.slots.utils.User;
import com.facebook.Session;
import com.valtatec.egyptianslots.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends SlotsTestCase {

	/**
	 * NULL is the default, so it means no user is stored.
	 */
	static String storedUser() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("USER", "NULL");
	}

	@Test
	public void newPlayerSignsInFromSplashAndGetsTheFirstDayBonus() throws Exception {
		// Close on the splash, with no stored user, leads to the sign-in screen.
		SplashActivity splash = SplashTest.launch();
		splash.findViewById(R.id.btnSplashClose).performClick();
		Activity login = start(next(splash));
		((EditText) login.findViewById(R.id.etUser)).setText("ann");
		((EditText) login.findViewById(R.id.etPassword)).setText("secret");
		login.findViewById(R.id.btLogin).performClick();
		// A successful sign-in stores the name in USER and creates a row with the typed password,
		// level 1, no highest win and no experience.
		assertEquals("ann", storedUser());
		User ann = user("ann");
		assertEquals("secret", ann.getPassword());
		assertEquals("1", ann.getLevel());
		assertEquals("0", ann.getHighestWin());
		assertEquals("0", ann.getExperience());

		// The main screen first shows the starting 1000 and starts the day-1 bonus screen; once
		// resumed it shows 1000 + 1000 = 2000.
		ActivityController<MainActivity> main = controller(next(login));
		assertEquals("$1,000", text(main.get(), R.id.tvyourcoins));
		Intent bonus = next(main.get());
		assertEquals(BonusDialog.class.getName(), bonus.getComponent().getClassName());
		assertEquals(1, bonus.getIntExtra("bonuscoins", 0));
		main.pause().resume();
		assertEquals("$2,000", text(main.get(), R.id.tvyourcoins));
	}

	@Test
	public void emptyFieldOrWrongPasswordIsRefused() throws Exception {
		// An empty name is refused with a toast, and so is an empty password; neither creates a
		// row or stores a user.
		assertNull(signIn("", "pw"));
		assertEquals("Please enter your name and password", ShadowToast.getTextOfLatestToast());
		assertNull(signIn("ann", ""));
		assertNull(user("ann"));
		assertEquals("NULL", storedUser());

		assertNotNull(signIn("ann", "pw"));
		// Setting 5000 coins shows that a later sign-in keeps an existing player's row instead of
		// resetting it.
		setCoins("ann", 5000);
		// A wrong password for an existing name is refused with its own toast.
		assertNull(signIn("ann", "other"));
		assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
		assertNotNull(signIn("ann", "pw"));
		assertEquals("5000", user("ann").getCoin());
	}

	@Test
	public void signOutThenOnlyTheRightPasswordSignsIn() throws Exception {
		MainActivity main = mainScreen("ann");
		main.onWindowFocusChanged(true);
		main.findViewById(R.id.ivsetting).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Sign out clears USER, closes the Facebook session, opens the sign-in screen and finishes
		// the main screen.
		popup.getContentView().findViewById(R.id.llsignout).performClick();
		assertEquals("NULL", storedUser());
		assertTrue(Session.getActiveSession().isClosed());
		assertEquals(SelectLoginActivity.class.getName(), next(main).getComponent().getClassName());
		assertTrue(main.isFinishing());

		// The account outlives the sign-out: only the original password works afterwards.
		assertNull(signIn("ann", "wrong"));
		assertNotNull(signIn("ann", "pw"));
	}

	@Test
	public void changedPasswordIsTheOneTheNextSignInNeeds() throws Exception {
		MainActivity main = mainScreen("ann");
		main.onWindowFocusChanged(true);
		main.findViewById(R.id.ivsetting).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.llpassword)
				.performClick();
		// The password row opens a change screen.
		Activity change = start(next(main));
		((EditText) change.findViewById(R.id.etnewpassword)).setText("new");
		((EditText) change.findViewById(R.id.etverifypassword)).setText("typo");
		// A verify field that differs keeps the screen open and the stored password unchanged.
		change.findViewById(R.id.btnSave).performClick();
		assertFalse(change.isFinishing());
		assertEquals("pw", user("ann").getPassword());

		((EditText) change.findViewById(R.id.etverifypassword)).setText("new");
		change.findViewById(R.id.btnSave).performClick();
		assertTrue(change.isFinishing());
		// After a matching save only the new password signs in.
		assertNull(signIn("ann", "pw"));
		assertNotNull(signIn("ann", "new"));
	}
}
