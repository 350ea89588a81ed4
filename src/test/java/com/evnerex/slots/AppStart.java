/*
 * Walks the app screen by screen. Each pass builds and sets up the activity named by the current
 * intent, drains the main looper and saves a picture of it, then looks for the next intent that
 * activity started. The walk ends on the first pass that finds no next intent.
 */
package com.evnerex.slots;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: Robolectric hosts the app. It launches the launcher activity, answers MediaPlayer's
 * media info, lets the splash screen's own 4 s pass, starts each activity the app asks for in
 * turn and writes a picture of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Every media source reports a 500 ms duration and no preparation delay, so players the
		// app prepares can run without real media files.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launch intent may be null when no launcher activity exists, in which case nothing is
		// started.
		while (intent != null) {
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			picture(activity);
			System.out.println("started " + activity.getClass().getName());
			intent = shadowOf(activity).getNextStartedActivity();
			// Polls at most 60 times, 100 ms apart, draining the looper each time. Polling stops
			// early once an intent appears or the activity is finishing, and a null intent then
			// ends the walk.
			for (int i = 0; intent == null && !activity.isFinishing() && i < 60; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
				intent = shadowOf(activity).getNextStartedActivity();
			}
		}
	}

	static void picture(Activity activity) throws Exception {
		View view = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
		// zero.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		new File("target/screens").mkdirs();
		// Files are named by the class's simple name, so a screen reached twice overwrites its
		// earlier picture.
		try (FileOutputStream out = new FileOutputStream("target/screens/" + activity.getClass().getSimpleName() + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
