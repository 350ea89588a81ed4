package com.evnerex.slots;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evnerex.slots.database.DBAdapter;
import com.evnerex.slots.surface.GamePlayView;
import com.evnerex.slots.utils.User;
import com.evnerex.slots.utilsv3.IabHelper;
import com.facebook.Session;
import com.valtatec.egyptianslots.R;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Does the host's part for the tests: media info for MediaPlayer, a fresh start for the static
 * state of the stand-ins, and the steps a player takes between screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SlotsTestCase {

	/**
	 * How long every sound lasts. Robolectric's player adds a new event chain for each start of a
	 * looping sound that already plays, so a long sound keeps the looper from flooding.
	 */
	static final int SOUND_MILLIS = 60_000;

	@Before
	public void host() {
		// Every data source reports a length of SOUND_MILLIS and no preparation delay, so any
		// sound can be prepared and started.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(SOUND_MILLIS, 0));
		// Static state lasts from test to test in one JVM, so the session, the payment switch and
		// the spin count start anew.
		Session.setActiveSession(null);
		IabHelper.payPurchases(false);
		PlayGameActivity.spinCount = 0;
	}

	/** Lets the reels of the last game stop, so that nothing of one test runs on into the next. */
	@After
	public void stopTheGame() throws InterruptedException {
		// No game was opened in this test.
		if (PlayGameActivity.self == null) {
			return;
		}
		GamePlayView view = view(PlayGameActivity.self);
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// The flags are cleared on every pass, as a spin still running may set them again; done
		// once the AsyncTask pool is idle with nothing queued.
		waitUntil(() -> {
			view.isAutoSpin = false;
			view.freeSpins = 0;
			view.isWinAm = false;
			return tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty();
		});
		PlayGameActivity.self = null;
	}

	static GamePlayView view(PlayGameActivity game) {
		return (GamePlayView) ((ViewGroup) game.findViewById(R.id.rlgame)).getChildAt(0);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * The app's AsyncTasks run on real threads: let the main looper's clock run with real time
	 * until the condition holds.
	 */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// At most 500 rounds of 50 ms, about 25 seconds of real and looper time, before the
		// assertion fails.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			idleFor(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> controller(Intent intent) throws ClassNotFoundException {
		// The class comes from the intent, so a started intent can be followed as it is.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup creates, starts, resumes and shows the activity; idle then runs what those steps
		// posted.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		idle();
		return controller;
	}

	static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
		return SlotsTestCase.<T>controller(intent).get();
	}

	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** A private field of the app's code, for state no view shows. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) throws ReflectiveOperationException {
		java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
		// Looks only at fields declared on the runtime class itself.
		field.setAccessible(true);
		return (T) field.get(owner);
	}

	static boolean playing(Object owner, String player) throws ReflectiveOperationException {
		return SlotsTestCase.<android.media.MediaPlayer>field(owner, player).isPlaying();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Signs in on the sign-in screen; gives the screen the app opens next, or null when refused. */
	static Intent signIn(String name, String password) throws ClassNotFoundException {
		Activity login = start(new Intent(RuntimeEnvironment.getApplication(), SelectLoginActivity.class));
		((EditText) login.findViewById(R.id.etUser)).setText(name);
		((EditText) login.findViewById(R.id.etPassword)).setText(password);
		login.findViewById(R.id.btLogin).performClick();
		// Null when the sign-in was refused.
		return next(login);
	}

	static User user(String name) {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		Cursor cursor = db.getAll();
		// getUser finds the name among all rows, or gives null.
		User user = db.getUser(name, cursor);
		cursor.close();
		db.close();
		return user;
	}

	static void setCoins(String name, int coins) {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		// Coins are stored as a string.
		db.updateUser(name, coins + "");
		db.close();
	}

	/** A new player signed in on the main screen, back from the day's bonus screen. */
	static ActivityController<MainActivity> mainController(String name) throws ClassNotFoundException {
		// A new name registers with pw; a known one signs in with it.
		ActivityController<MainActivity> main = controller(signIn(name, "pw"));
		// Drops the bonus screen's intent; pause and resume stand for the return from it, so the
		// credited coins show.
		next(main.get());
		main.pause().resume();
		return main;
	}

	static MainActivity mainScreen(String name) throws ClassNotFoundException {
		return mainController(name).get();
	}

	/** A new player in the game, through the main screen's Play and the terms. */
	static PlayGameActivity game(String name) throws ClassNotFoundException {
		MainActivity main = mainScreen(name);
		main.findViewById(R.id.btnplay).performClick();
		// Accepts the terms, so the game opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.ivaccept).performClick();
		return start(next(main));
	}
}
