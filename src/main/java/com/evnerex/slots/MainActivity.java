/*
 * Runs the slot game's main menu: it shows the signed-in user's coin balance from the local
 * database, grants a daily login bonus, and sends taps to the shop, the game, a settings popup or
 * the terms dialog. onCreate builds the screen and sounds through initia, starts in-app billing
 * setup, makes sure a Facebook session is active and loads an interstitial ad. onResume then reads
 * the balance into the coins field, which the play, purchase and share paths all parse and update.
 * A finished purchase of the coin item adds 3000 coins and is consumed so it can be bought again.
 * Feed posts that carry a bonus add 200 coins and are limited by a per-day count kept in default
 * shared preferences.
 */
package com.evnerex.slots;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnerex.slots.database.DBAdapter;
import com.evnerex.slots.dialog.AboutDialog;
import com.evnerex.slots.dialog.BonusDialog;
import com.evnerex.slots.dialog.HelpDialog;
import com.evnerex.slots.utils.CoreLib;
import com.evnerex.slots.utils.GameConstants;
import com.evnerex.slots.utils.User;
import com.evnerex.slots.utilsv3.IabHelper;
import com.evnerex.slots.utilsv3.IabResult;
import com.evnerex.slots.utilsv3.Inventory;
import com.evnerex.slots.utilsv3.Purchase;
import com.valtatec.egyptianslots.R;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pkxvcwxipy.AdController;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements OnClickListener {
	// in app variable
	public static MainActivity self;
	/**
	 * Static, so it is shared by every instance; loginFaceBook adds "publish_actions" only when
	 * absent, so repeated logins do not add it twice.
	 */
	private static final List<String> PERMISSIONS = new ArrayList<String>();
	static final String applicationId = GameConstants.facebookID;
	public Session session;
	/**
	 * Passed to the purchase flow and matched in onActivityResult, which sends only matching OK
	 * results to the billing helper.
	 */
	private static final int REQUES_CODE_IN_APP = 2013;
	private static final String TAG = "IN APP";
	/**
	 * Created in initForInappBilling and set to null in onDestroy; every billing listener checks
	 * for null, so callbacks that arrive after destroy do nothing.
	 */
	public IabHelper mHelper;

	private Typeface type;
	private Button btnBack, btnSetting, btnBuy, btnPlay, btnOpenShop;
	private TextView tvYourCoins;
	private DBAdapter dbAdapter;
	private Cursor cursor = null;
	/**
	 * Loaded in onResume; the share-highest-win item reads its highest win.
	 */
	private User user;
	// sound
	private MediaPlayer mediaPlayerBackground;
	private MediaPlayer mediaPlayerClick;
	private MediaPlayer mediaPlayerExitGame;
	/**
	 * Read once in onCreate, with "NULL" when no one is signed in; saveData uses it, while the
	 * other database writes read the "USER" preference again.
	 */
	private String userName;

	/**
	 * dTerm is the terms dialog, built once in initia and shown from the play button while the
	 * "FIRST" flag is true; d holds the share-bonus dialog.
	 */
	Dialog d, dTerm;
	private String date;
	private String lastDate;
	private ProgressDialog pdialog;
	/**
	 * Balance as a decimal string, set in onResume; the play, purchase and share paths parse it
	 * with Integer.parseInt.
	 */
	private String coins;
	private Bitmap btnTOS;
	// ads google admob
	private InterstitialAd mInterstitialAd;
	AdController myControllerForm;
	boolean adsExit = false;
	// createAds
	private void createAds() {
		
		try {
			// a missing "class" extra throws, which shows the rate prompt
			getIntent().getStringExtra("class").equalsIgnoreCase("PlayGameActivity");

		} catch (Exception e) {
			new AppRate().rate(this);
		}

	}

	/**
	 * Screen position of the settings button, set in onWindowFocusChanged; it stays null until the
	 * window first changes focus, so before then the menu key and the settings button open
	 * nothing.
	 */
	private Point p;

	/**
	 * Only the menu key is handled: it plays the click when sound is on and opens the settings
	 * popup. Any other key returns false without calling super.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(GameConstants.SOUND, true)) {
				mediaPlayerClick.start();
			}
			if (p != null) {
				showPopup(this, p);
			}
			result = true;
			break;
		default:
			break;
		}
		return result;

	}

	@Override
	public void onStart() {
		super.onStart();
		// Relies on an active session existing, which initia ensures through createSession before
		// this runs.
		Session.getActiveSession().addCallback(statusCallback);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Removes the callback added in onStart, so the two calls stay paired across each start
		// and stop.
		Session.getActiveSession().removeCallback(statusCallback);
	}

	/**
	 * Shared by restore, open and reopen requests; its call method is empty, so session state
	 * changes cause no reaction on this screen.
	 */
	private StatusCallback statusCallback = new SessionStatusCallback();

	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results carrying the billing request code reach the helper; every other result
		// goes to the active Facebook session.
		if (resultCode == android.app.Activity.RESULT_OK && requestCode == REQUES_CODE_IN_APP) {
			try {
				// handleActivityResult returns false when the result is not for its pending
				// purchase; in that case the result falls back to the superclass.
				if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
					// not handled, so handle it ourselves (here's where you'd
					// perform any handling of activity results not related to
					// in-app
					// billing...
					super.onActivityResult(requestCode, resultCode, data);
				} else {
					Log.d(TAG, "onActivityResult handled by IABUtil.");
				}

			} catch (Exception e) {
				// Exceptions from the helper are only logged, so a failing result does not crash
				// the screen.
				e.printStackTrace();
			}
		} else {
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first so other classes can reach the current menu instance through the static field.
		self = this;
		createLeadboltAds();
		userName = PreferenceManager.getDefaultSharedPreferences(this).getString("USER", "NULL");
		// initia must run before onResume, because onResume uses dbAdapter and tvYourCoins, which
		// are created there.
		initia();
		this.initForInappBilling();
		createAds();
		pdialog = new ProgressDialog(this);
		pdialog.setCancelable(true);
		pdialog.setMessage("Please wait while sharing...");
		// facebook
		Session session = Session.getActiveSession();
		if (session == null) {
			if (savedInstanceState != null) {
				session = Session.restoreSession(this, null, statusCallback, savedInstanceState);
			}
			if (session == null) {
				session = new Session(this);
			}
			Session.setActiveSession(session);
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
			}
		}
		// admob
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
		// Loading a new ad each time one is closed keeps one ready for the next admobInterstitial
		// call.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});
		requestNewInterstitial();
	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
		mInterstitialAd.loadAd(adRequest);
	}

	// Show Interstitial
	public void admobInterstitial() {
		Log.i("hackyhack", "Admob Interstitial called");
		// When no ad has finished loading, the call does nothing and nothing is queued for later.
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}

	private void initForInappBilling() {
		String base64EncodedPublicKey = getResources().getString(R.string.inappPublicKey);
		// The public key comes from a string resource; debug logging sends helper messages to the
		// log.
		mHelper = new IabHelper(this, base64EncodedPublicKey);
		mHelper.enableDebugLogging(true);
		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				// On failed setup, no inventory query runs, so any earlier unconsumed purchase is
				// left as it is.
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					Log.e(TAG, "Problem setting up in-app billing: " + result);
					return;
				}
				if (mHelper == null) {
					return;
				}
				Log.d(TAG, "Setup successful. Querying inventory.");
				// Runs only after successful setup; mGotInventoryListener then handles any coin
				// item the account still owns.
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
	}

	// find check consume in here
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");
			if (mHelper == null) {
				return;
			}
			if (result.isFailure()) {
				Log.e(TAG, "Failed to query inventory: " + result);
				return;
			} else {
				Log.d(TAG, "Query inventory was successful.");
				// The coin item's SKU is the buy-item prefix followed by "5". A purchase still
				// owned here is consumed, but this path does not call saveData, so no coins are
				// added for it.
				Purchase explosiveGood = inventory.getPurchase(GameConstants.BUY_ITEM + "5");
				if ((explosiveGood != null && verifyDeveloperPayload(explosiveGood))) {
					mHelper.consumeAsync(inventory.getPurchase(GameConstants.BUY_ITEM + "5"), mConsumeFinishedListener);
				} else {
					Log.d(TAG, "Initial inventory query finished; enabling main UI.");
				}
			}
		}
	};
	// call when buy finish
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// Failed purchases, including user cancels, end here with no change to coins.
			if ((mHelper == null) || result.isFailure()) {
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				return;
			}
			Log.d(TAG, "Purchase successful.");
			if (result.isSuccess()) {
				// consume item when purchase finish
				if (purchase.getSku().equals(GameConstants.BUY_ITEM + "5")) {
					// Coins are credited before consumption starts, so a later failed consume does
					// not take them back.
					saveData();
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				}
			} else {
				Log.v(TAG, "Error while consuming: " + result);
			}
		}
	};
	// consume item when consume finish then buy it next
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			// Only logs the outcome; a failed consume is not retried until the next inventory
			// query at startup.
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
			if (!result.isSuccess()) {
				Log.v(TAG, "Error while consuming: " + result);
			}
			Log.d(TAG, "End consumption flow.");
		}
	};
	/**
	 * MIME type and encoding used to load the terms HTML into the WebView.
	 */
	String mime = "text/html";
	String encoding = "utf-8";

	// save data when buy 3000 coins in purchased
	void saveData() {
		// Adds 3000 to the parsed balance, for example 1500 becomes 4500, then shows it and writes
		// it to the user's database row. The toast reports whether updateUser succeeded.
		int yourCoins = Integer.parseInt(coins);
		yourCoins += 3000;
		coins = String.valueOf(yourCoins);
		tvYourCoins.setText(coins);
		dbAdapter.open();
		if (dbAdapter.updateUser(userName, yourCoins + "")) {
			Toast.makeText(getBaseContext(), "Successful", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(getBaseContext(), "UnSuccessful", Toast.LENGTH_LONG).show();
		}
		dbAdapter.close();
	}

	private boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();
		return true;
	}

	public void initia() {
		// facebook
		session = createSession();
		// sound
		mediaPlayerBackground = MediaPlayer.create(getBaseContext(), R.raw.background_music);
		// Only the background track loops; the click and exit players play once per start.
		mediaPlayerBackground.setLooping(true); // Set looping
		mediaPlayerExitGame = MediaPlayer.create(getBaseContext(), R.raw.exitsound);
		mediaPlayerClick = MediaPlayer.create(getBaseContext(), R.raw.click);
		// main layout
		setContentView(R.layout.activity_main);
		type = Typeface.createFromAsset(getAssets(), GameConstants.FONT);
		// actity main init
		btnBuy = (Button) findViewById(R.id.btnbuy);
		btnBuy.setOnClickListener(this);
		btnPlay = (Button) findViewById(R.id.btnplay);
		btnPlay.setOnClickListener(this);
		btnSetting = (Button) findViewById(R.id.ivsetting);
		btnSetting.setOnClickListener(this);
		btnBack = (Button) findViewById(R.id.btnback);
		btnBack.setOnClickListener(this);
		btnOpenShop = (Button) findViewById(R.id.btnopenshop);
		btnOpenShop.setOnClickListener(this);
		tvYourCoins = (TextView) findViewById(R.id.tvyourcoins);
		tvYourCoins.setTypeface(type);
		// Placeholder balance from the "COINS" preference, 1000 by default, until onResume
		// replaces it with the database value.
		tvYourCoins.setText("$" + PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("COINS", 1000));
		createDialogTeamsOfService();
		// The subscription button exists only in some layouts, so its listener is attached only
		// when the view is found.
		if (this.findViewById(R.id.buy_subcription) != null) {
			findViewById(R.id.buy_subcription).setOnClickListener(this);
		}
		// The adapter is created only once and reused by onResume, saveData and the share bonus,
		// each of which opens and closes it.
		if (dbAdapter == null) {
			dbAdapter = new DBAdapter(getBaseContext());
		}
	}

	// dialog miss coins
	public void createDialogMissCoins() {
		// Shown when the balance is 1 or less; it offers the shop, a Facebook share for a bonus,
		// or closing.
		final Dialog d = new Dialog(this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		d.setContentView(R.layout.miss_coins_dialog);
		d.show();
		// buy coins
		ImageView ivBuyCoins = (ImageView) d.findViewById(R.id.ivbuycoins);
		ivBuyCoins.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
				MainActivity.this.startActivity(new Intent(MainActivity.this, ShopActivity.class));
			}
		});
		// bonus for facebook
		ImageView ivFBBonus = (ImageView) d.findViewById(R.id.ivfacebook);
		// The share option is hidden once today's count is above 3. The settings popup hides its
		// share item at above 2, so with a count of 3 only this dialog still offers it.
		if (getSharePerDay() > 3) {
			ivFBBonus.setVisibility(View.GONE);
		}
		ivFBBonus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
				Session session = Session.getActiveSession();
				// A session that is neither opened nor closed is opened for reading first;
				// otherwise it is reopened and the post is sent right away unless today's limit is
				// passed.
				if (!session.isOpened() && !session.isClosed()) {
					session.openForRead(new Session.OpenRequest(MainActivity.this).setCallback(statusCallback));
				} else {
					Session.openActiveSession(MainActivity.this, true, statusCallback);
					if (getSharePerDay() > 3) {
						Toast.makeText(MainActivity.this, "You have shared more than 3 times today. Please come back on tomorrow", Toast.LENGTH_LONG)
								.show();
					} else {
						pdialog.show();
						sendImageToFacebook(GameConstants.NAME_APP, true);
					}
				}
			}
		});
		// no thanks
		ImageView ivNoThanks = (ImageView) d.findViewById(R.id.ivnothanks);
		ivNoThanks.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
	}

	public void createDialogTeamsOfService() {
		// Built once per initia call and kept in dTerm, so the play button can show the same
		// dialog again.
		dTerm = new Dialog(this);
		dTerm.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dTerm.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dTerm.setContentView(R.layout.tos_dialog);
		RelativeLayout rlRoot = (RelativeLayout) dTerm.findViewById(R.id.rlroot);
		btnTOS = CoreLib.decodeFile(R.drawable.tos_pop_up_bg, this, 300);
		if (btnTOS != null) {
			// When decoding returns null, the layout's own background is kept.
			rlRoot.setBackgroundDrawable(new BitmapDrawable(btnTOS));
		}
		ImageView ivAccept = (ImageView) dTerm.findViewById(R.id.ivaccept);
		ivAccept.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean(GameConstants.SOUND, true)) {
						mediaPlayerClick.start();
					}
					// Same rule as the play button: more than 1 coin starts the game, otherwise
					// the missing-coins dialog opens. Any exception, such as coins not yet loaded,
					// is ignored, so the flag below is still cleared.
					if (Integer.parseInt(coins) > 1) {
						MainActivity.this.startActivity(new Intent(MainActivity.this, PlayGameActivity.class));
						MainActivity.this.finish();
					} else {
						createDialogMissCoins();
					}
				} catch (Exception e) {
				}
				// Clearing "FIRST" makes later play taps skip this dialog.
				PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putBoolean("FIRST", false).commit();
				dTerm.dismiss();
			}
		});
		ImageView ivCancel = (ImageView) dTerm.findViewById(R.id.ivcancel);
		ivCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dTerm.dismiss();
				// Declining the terms closes the menu screen.
				finish();
			}
		});
		WebView wv = (WebView) dTerm.findViewById(R.id.webview);
		wv.setBackgroundColor(0x00000000);
		wv.getSettings().setJavaScriptEnabled(true);
		// The terms text is read from a raw resource and loaded as HTML with no base URL, over a
		// transparent background.
		wv.loadDataWithBaseURL(null, CoreLib.readTxt(getBaseContext(), com.valtatec.egyptianslots.R.raw.tos), mime, encoding, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(GameConstants.SOUND, true)) {
			// Background music resumes only when the sound preference is on.
			mediaPlayerBackground.start();
		}
		// get all of user for show balances
		dbAdapter.open();
		cursor = dbAdapter.getAll();
		// The user is looked up by the signed-in name in "USER"; the cursor from getAll is passed
		// to the lookup.
		user = dbAdapter.getUser(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("USER", "NULL"), cursor);
		coins = user.getCoin();
		tvYourCoins.setText("$" + CoreLib.formatCoins("" + coins));
		Time today = new Time(Time.getCurrentTimezone());
		today.setToNow();
		// Built from Time fields, where month counts from 0, so it must be compared only with
		// strings built the same way, as the stored last-login date is.
		date = today.year + "-" + today.month + "-" + today.monthDay;
		int dayth;
		lastDate = user.getLastLogin();
		// The last-login value is the date followed by a dash and a day counter. Because the date
		// contains dashes too, the last dash splits them: a value ending in "-2" gives counter 2
		// and the text before that dash.
		dayth = Integer.parseInt(lastDate.substring(lastDate.lastIndexOf("-") + 1, lastDate.length()));
		String lastOnlyDate = lastDate.substring(0, lastDate.lastIndexOf("-"));
		// On any later day, not only the next one, the counter goes up by one; a second resume on
		// the same day skips this block.
		if (!lastOnlyDate.equals(date)) {
			dayth = dayth + 1;
			System.out.println("At resume");
			// Counters 1 to 4 give a bonus of counter × 1000 coins; for example counter 3 adds
			// 3000. From 5 on, no bonus is paid, but the counter is still stored.
			if (dayth < 5) {
				// The bonus is written to the database only; coins and the label keep the old
				// balance until the next onResume reads it back.
				int newCoins = Integer.parseInt(coins) + dayth * 1000;
				dbAdapter.updateUser(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("USER", "NULL"),
						newCoins + "");
				Intent intent = new Intent(this, BonusDialog.class);
				intent.putExtra("bonuscoins", dayth);
				this.startActivity(intent);
			}
			// Today's date and the new counter are saved even when no bonus was paid.
			dbAdapter.updateLastLogin(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("USER", "NULL"), date + "-"
					+ String.valueOf(dayth));
		}
		dbAdapter.close();
	}

	@Override
	public void onClick(View v) {
		// Each button plays the click sound only when the sound preference is on.
		switch (v.getId()) {
		case R.id.btnopenshop:
			if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(GameConstants.SOUND, true)) {
				mediaPlayerClick.start();
			}
			MainActivity.this.startActivity(new Intent(MainActivity.this, ShopActivity.class));
			break;
		case R.id.btnplay:
			// "FIRST" defaults to true, so until the terms are accepted, play only shows the terms
			// dialog and never starts the game.
			if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("FIRST", true)) {
				if (dTerm != null) {
					if (!dTerm.isShowing())
						dTerm.show();
				}
			} else {
				if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(GameConstants.SOUND, true)) {
					try {
						mediaPlayerClick.start();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				// More than 1 coin starts the game and closes this screen; 1 or fewer opens the
				// missing-coins dialog.
				if (Integer.parseInt(coins) > 1) {
					MainActivity.this.startActivity(new Intent(MainActivity.this, PlayGameActivity.class));
					MainActivity.this.finish();
				} else {
					// dialog miss coins
					createDialogMissCoins();
				}
			}
			break;
		case R.id.btnbuy:
			if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(GameConstants.SOUND, true)) {
				mediaPlayerClick.start();
			}
			startActivity(new Intent(this, ShopActivity.class));
			break;
		case R.id.btnback:
			if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(GameConstants.SOUND, true)) {
				mediaPlayerClick.start();
			}
			// With sound on, the background stops and the whole process exits when the exit sound
			// ends; with sound off, only this activity finishes.
			if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(GameConstants.SOUND, true)) {
				try {
					mediaPlayerExitGame.start();
					mediaPlayerBackground.stop();
					mediaPlayerExitGame.setOnCompletionListener(new OnCompletionListener() {
						public void onCompletion(MediaPlayer arg0) {
							System.exit(0);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				finish();
			}
			break;
		case R.id.ivsetting:
			if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(GameConstants.SOUND, true)) {
				mediaPlayerClick.start();
			}
			if (p != null) {
				showPopup(this, p);
			}
			break;
		// Starts the purchase of the coin item; the result comes back through onActivityResult and
		// mPurchaseFinishedListener.
		case R.id.buy_subcription:
			purchaseSubcription();
			break;
		default:
			break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on every focus change, gained or lost, and stores the settings button's screen
		// position in p.
		int[] location = new int[2];
		Button button = (Button) findViewById(R.id.ivsetting);
		// Get the x, y location and store it in the location[] array
		// location[0] = x, location[1] = y.
		button.getLocationOnScreen(location);
		// Initialize the Point with x, and y positions
		p = new Point();
		p.x = location[0];
		p.y = location[1];
	}

	// The method that displays the popup.
	private void showPopup(final Activity context, Point p) {
		// Inflate the settings popup
		LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.popup);
		// The popup layout is inflated into the "popup" view group found in the activity.
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.setting_in_menu_popup, viewGroup);

		// Creating the PopupWindow
		final PopupWindow popup = new PopupWindow(context);
		popup.setContentView(layout);
		// Fixed width of 600 pixels. It is focusable, and a background is set, which PopupWindow
		// needs to close on an outside touch.
		popup.setWidth(600);
		popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		popup.setBackgroundDrawable(new BitmapDrawable());

		// Display the popup centered
		popup.showAtLocation(layout, Gravity.CENTER, 0, 0);
		// sound
		final ImageView ivSound = (ImageView) layout.findViewById(R.id.ivsound);
		final TextView tvSound = (TextView) layout.findViewById(R.id.tvsound);
		boolean isSound = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(GameConstants.SOUND, true);
		// The label names the action a tap will take, so with sound on it reads "sound off".
		if (isSound) {
			ivSound.setImageResource(R.drawable.settings_sound_icon);
			tvSound.setText(getResources().getString(R.string.sound_off));
		} else {
			ivSound.setImageResource(R.drawable.settings_sound_off_icon);
			tvSound.setText(getResources().getString(R.string.sound_on));
		}
		// help
		LinearLayout llhelp = (LinearLayout) layout.findViewById(R.id.llhelp);
		TextView tvHelp = (TextView) layout.findViewById(R.id.tvhelp);
		tvHelp.setTypeface(type);
		llhelp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popup.dismiss();
				startActivity(new Intent(MainActivity.this, HelpDialog.class));
			}
		});
		// sound
		LinearLayout llSound = (LinearLayout) layout.findViewById(R.id.llsound);
		// Same view as tvSound; only its typeface is set here.
		final TextView tvSoud = (TextView) layout.findViewById(R.id.tvsound);
		tvSoud.setTypeface(type);
		llSound.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The preference is read again at tap time, then flipped and committed; background
				// music pauses or starts to match.
				boolean isSound = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean(GameConstants.SOUND, true);
				if (isSound) {
					PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putBoolean(GameConstants.SOUND, false).commit();
					ivSound.setImageResource(R.drawable.settings_sound_off_icon);
					tvSound.setText(getResources().getString(R.string.sound_on));
					mediaPlayerBackground.pause();
				} else {
					mediaPlayerBackground.start();
					PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putBoolean(GameConstants.SOUND, true).commit();
					ivSound.setImageResource(R.drawable.settings_sound_icon);
					tvSound.setText(getResources().getString(R.string.sound_off));
				}
				popup.dismiss();
			}
		});
		// change pass word
		LinearLayout llPassword = (LinearLayout) layout.findViewById(R.id.llpassword);
		TextView tvPassword = (TextView) layout.findViewById(R.id.tvpassword);
		tvPassword.setTypeface(type);
		llPassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, ChangePasswordActivity.class));
				popup.dismiss();
			}
		});
		// about
		LinearLayout llAbout = (LinearLayout) layout.findViewById(R.id.llabout);
		TextView tvAbout = (TextView) layout.findViewById(R.id.tvabout);
		tvAbout.setTypeface(type);
		llAbout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(MainActivity.this, AboutDialog.class));
				popup.dismiss();
			}
		});
		// sign out
		LinearLayout llSignOut = (LinearLayout) layout.findViewById(R.id.llsignout);
		TextView tvSigout = (TextView) layout.findViewById(R.id.tvsignout);
		tvSigout.setTypeface(type);
		llSignOut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Setting "USER" to "NULL" signs the player out; the Facebook token is cleared and
				// the login screen replaces this one.
				PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putString("USER", "NULL").commit();
				popup.dismiss();
				Session.getActiveSession().closeAndClearTokenInformation();
				Intent intent = new Intent(MainActivity.this, SelectLoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// share via facebook

		final LinearLayout llShareViaFacebook = (LinearLayout) layout.findViewById(R.id.llshareviafacebook);
		TextView tvShareViaFacebook = (TextView) layout.findViewById(R.id.tvshareviafacebook);
		tvShareViaFacebook.setTypeface(type);
		// Hidden when more than 2 posts were made today; the tap handler below hides it again once
		// the count passes 3.
		if (getSharePerDay() > 2) {
			llShareViaFacebook.setVisibility(View.GONE);
		}
		llShareViaFacebook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Session session = Session.getActiveSession();
				// With no open session, login asks for publish permission and nothing is posted on
				// this tap.
				if (!session.isOpened() && !session.isClosed()) {
					loginFaceBook();
				} else {
					Session.openActiveSession(MainActivity.this, true, statusCallback);
					if (getSharePerDay() > 3) {
						Toast.makeText(MainActivity.this, "You have shared more than 3 times today. Please come back on tomorrow", Toast.LENGTH_LONG)
								.show();
						llShareViaFacebook.setVisibility(View.GONE);
					} else {
						pdialog.show();
						sendImageToFacebook(GameConstants.NAME_APP, true);
					}
				}
				popup.dismiss();
			}
		});
		// share highest win
		LinearLayout llShareHighestWin = (LinearLayout) layout.findViewById(R.id.llsharehighestwin);
		TextView tvShareHighestWin = (TextView) layout.findViewById(R.id.tvsharehighestwin);
		tvShareHighestWin.setTypeface(type);
		llShareHighestWin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Session session = Session.getActiveSession();
				if (!session.isOpened() && !session.isClosed()) {
					loginFaceBook();
				} else {
					Session.openActiveSession(MainActivity.this, true, statusCallback);
					pdialog.show();
					// The highest-win post carries no bonus, so it does not count toward the daily
					// limit.
					sendImageToFacebook("I have Won $" + user.getHighestWin() + ", playing " + GameConstants.NAME_APP + " On Android, Can you win More?",
							false);
				}
				popup.dismiss();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// after back the music is already stopped
		if (mediaPlayerBackground.isPlaying()) {
			mediaPlayerBackground.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disposing the helper and setting it to null makes any billing callbacks that arrive
		// later return early.
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
		mediaPlayerBackground.release();
		mediaPlayerExitGame.release();
		mediaPlayerClick.release();
	}

	// key down on device
	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		// Back is handled only on ACTION_DOWN: the process exits, right away or after the exit
		// sound when sound is on. Returning true keeps super from also handling it.
		boolean check = false;
		switch (pKeyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (pEvent.getAction() == KeyEvent.ACTION_DOWN) {
				if (adsExit) {
					System.exit(0);
				}

				if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(GameConstants.SOUND, true)) {
					mediaPlayerExitGame.start();
					mediaPlayerExitGame.setOnCompletionListener(new OnCompletionListener() {
						public void onCompletion(MediaPlayer arg0) {
							System.exit(0);
						}
					});
					mediaPlayerBackground.stop();
				} else {
					System.exit(0);
				}

				check = true;
			}
			break;
		default:
			break;
		}
		if (check) {
			return true;
		} else {
			return super.onKeyDown(pKeyCode, pEvent);
		}
	}

	private void sendImageToFacebook(String mess, final Boolean withBonus) {
		// Posts a feed entry with the message, a link to this package's store page and a fixed
		// picture; the request runs in an AsyncTask.
		Bundle params = new Bundle();
		params.putString("name", mess);
		params.putString("link", "https://play.google.com/store/apps/details?id=" + this.getPackageName());
		params.putString("picture", GameConstants.LINK_PIC);

		Request request = new Request(Session.getActiveSession(), "me/feed", params, HttpMethod.POST, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				if (response.getError() == null) {
					pdialog.dismiss();
					// Only bonus posts pay out: the dialog is shown, today's count goes up, and
					// 200 coins are added, so 1500 becomes 1700 on screen and in the database.
					if (withBonus) {
						MainActivity.this.createDialogBonusForShare();
						updateCount();
						int newCoins = Integer.parseInt(coins) + 200;
						coins = "" + newCoins;
						tvYourCoins.setText("$" + CoreLib.formatCoins("" + newCoins));
						dbAdapter.open();
						dbAdapter.updateUser(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("USER", "NULL"),
								newCoins + "");
						dbAdapter.close();
					}
				} else {
					// On error, the progress dialog is closed, no count or coins change, and a
					// toast asks the user to try again.
					Log.d("ERROR", "ERRORSHARE: " + response.getError().toString());
					pdialog.dismiss();
					Toast.makeText(MainActivity.this, "Sharing failed, please try again", Toast.LENGTH_LONG).show();
				}
			}
		});

		RequestAsyncTask task = new RequestAsyncTask(request);
		task.execute();
	}

	public void updateCount() {
		// Increments without checking the date; a new day's reset happens only inside
		// getSharePerDay.
		int old = PreferenceManager.getDefaultSharedPreferences(this).getInt("SHAREPERDAY", 0);
		PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putInt("SHAREPERDAY", old + 1).commit();
	}

	public int getSharePerDay() {
		int sharePerDay = 0;
		Time today = new Time(Time.getCurrentTimezone());
		today.setToNow();
		String date = today.year + "-" + today.month + "-" + today.monthDay;
		// The default string never matches a built date, which always contains two dashes, so the
		// first call takes the reset branch.
		String lastDate = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("LASTDATE", "11111");
		if (date.equals(lastDate)) {
			sharePerDay = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("SHAREPERDAY", 0);
		} else {
			// On a new day the count is reset to 0 and today's date is stored, so this call
			// returns 0.
			PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putString("LASTDATE", date).putInt("SHAREPERDAY", 0).commit();
		}
		return sharePerDay;
	}

	// bonus for share
	public void createDialogBonusForShare() {
		// Stored in the field d, so the OK handler dismisses this dialog instance.
		d = new Dialog(this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		d.setContentView(R.layout.bonus_for_share_dialog);
		d.show();
		d.setCanceledOnTouchOutside(true);
		Button ivNoThanks = (Button) d.findViewById(R.id.btnok);
		ivNoThanks.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
	}

	// facebook login
	public boolean loginFaceBook() {
		// Publishing to the feed needs this permission, so it is added before the session is
		// opened for publish.
		if (!PERMISSIONS.contains("publish_actions")) {
			PERMISSIONS.add("publish_actions");
		}

		// Only a session that is not open starts a login. SUPPRESS_SSO uses the web login dialog
		// instead of the installed app, and this method returns false in every case.
		if (!session.isOpened()) {
			StatusCallback callback = new Session.StatusCallback() {
				// callback when session changes state
				@Override
				public void call(Session session, SessionState state, Exception exception) {
					// On a login error the message is shown and a fresh session is made, so the
					// next attempt does not reuse the failed one.
					if (exception != null) {
						new AlertDialog.Builder(MainActivity.this).setTitle(("")).setMessage(exception.getMessage()).setPositiveButton("OK", null).show();
						MainActivity.this.session = createSession();
					}
				}
			};
			session.openForPublish(new Session.OpenRequest(this).setCallback(callback).setPermissions(PERMISSIONS)
					.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO));
		}
		return false;
	}

	// facebook session
	private Session createSession() {
		// A closed session cannot reopen, so a new one is built with the app id and made active.
		Session activeSession = Session.getActiveSession();
		if (activeSession == null || activeSession.getState().isClosed()) {
			activeSession = new Session.Builder(this).setApplicationId(applicationId).build();
			Session.setActiveSession(activeSession);
		}
		return activeSession;
	}

	public void createLeadboltAds() {
		try {
			String myAdId = "";
			// Creating the view controller.
			myControllerForm = new AdController(this, myAdId, new com.pkxvcwxipy.AdListener() {

				public void onAdCached() {

				}
				
				public void onAdLoaded() {

				}

				public void onAdFailed() {

				}

				public void onAdClicked() {

				}

				public void onAdClosed() {

				}

				public void onAdCompleted() {

				}

				public void onAdAlreadyCompleted() {

				}

				public void onAdPaused() {

				}

				public void onAdResumed() {

				}

				public void onAdProgress() {

				}

			});
			myControllerForm.setAdditionalDockingMargin(-100);
			myControllerForm.loadAd();
		} catch (Exception e) {
			// Any exception while creating or loading the ad is printed, and the screen keeps
			// running.
			e.printStackTrace();
		}

	}

	// purchase subcription

	private void purchaseSubcription() {
		// flagEndAsync clears the helper's busy state so a new purchase flow can start even if an
		// earlier async call did not finish.
		if (null != mHelper)
			mHelper.flagEndAsync();
		String payload = "";
		mHelper.launchPurchaseFlow(this, GameConstants.BUY_ITEM + "5", REQUES_CODE_IN_APP, mPurchaseFinishedListener, payload);
	}
}
