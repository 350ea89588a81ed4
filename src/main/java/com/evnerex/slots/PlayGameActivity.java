/*
 * Runs one slot-machine game screen: it builds the layout around a GamePlayView, seeds that view
 * with the saved user's level, experience and highest win, and reloads the coin balance from
 * DBAdapter on every resume. Button clicks change lines and coins on the view, start spins, and
 * open popups for settings and sharing. The gamble result comes back through onActivityResult or
 * updateCoisnAfterGamble, which either chains the next free spin or auto spin or shows the
 * level-up dialog. Facebook posting goes through the active Session, with a per-day share counter
 * kept in shared preferences; a bonus share that succeeds adds 200 coins. Both this class and
 * GamePlayView read and write the view's public fields isSpin, freeSpins, isAutoSpin, lines, coins
 * and yourCoins.
 */
package com.evnerex.slots;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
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
import com.evnerex.slots.dialog.HelpDialog;
import com.evnerex.slots.surface.GamePlayView;
import com.evnerex.slots.utils.CoreLib;
import com.evnerex.slots.utils.GameConstants;
import com.evnerex.slots.utils.User;
import com.valtatec.egyptianslots.R;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pkxvcwxipy.AdController;

import java.util.ArrayList;
import java.util.List;

/**
 * Most spin-state checks read gamePlayView fields directly, because the view also changes them
 * while reels turn. The sound preference is read again on each click, so a toggle in the settings
 * popup takes effect at once.
 */
public class PlayGameActivity extends Activity implements OnClickListener {

	/**
	 * Assigned in onCreate, so it points at the most recently created instance of this screen.
	 */
	public static PlayGameActivity self;
	/**
	 * Set only by createLeadboltAds and left null until that method runs.
	 */
	public static AdController myControllerForm;
	/**
	 * These labels are passed into GamePlayView, so both this class and the view write their text.
	 */
	private TextView tvLevel, tvEx, tvLines, tvLinesLeft, tvLinesRight,
			tvCoins, tvBetMax, tvWin, tvYourCoins, tvAutoSpins, tvHighestWin;
	private Button btnBuy;
	private ImageView btnLines, btnCoins, btnBetMax, btnAutoBet, btnSpin,
			ivBack, ivPayouts, ivPayout, ivShare, ivSetting;
	private DBAdapter dbAdapter;
	private Cursor cursor = null;
	/**
	 * Container that the fixed-size GamePlayView is added to in initia.
	 */
	public static RelativeLayout rlGame;
	/**
	 * mediaPlayerSpin and mediaPlayerWin are not created in this class, which is why onPause
	 * checks both for null before pausing them.
	 */
	private MediaPlayer mediaPlayerBackground, mediaPlayerWelcome,
			mediaPlayerClick, mediaPlayerSpin, mediaPlayerWin;
	private String userName;
	private GamePlayView gamePlayView;
	private User user;
	private WebView webView, webView1;
	private Typeface type;
    public static int spinCount = 0;
	/**
	 * Screen positions of the setting and share buttons, captured in onWindowFocusChanged. Each
	 * popup opens only after its point is non-null, so taps before the first focus change do
	 * nothing.
	 */
	private Point pSetting, pShare;
	private ProgressDialog pdialog;
	/**
	 * Static, so it outlives each activity instance; loginFaceBook checks contains before adding
	 * so the permission is never listed twice.
	 */
	private static final List<String> PERMISSIONS = new ArrayList<String>();
	static final String applicationId = GameConstants.facebookID;
	public Session session;
	/**
	 * Does nothing with state changes. It is added to the active session in onStart, removed in
	 * onStop, and passed to every open call.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	private InterstitialAd mInterstitialAd;
    public static final int ADS_ADMOB = 7;


	/**
	 * Only the menu key is handled: it plays the click sound when sound is on and opens the same
	 * settings popup as the setting button. Every other key returns false.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			boolean checkSound = PreferenceManager.getDefaultSharedPreferences(
					this).getBoolean(GameConstants.SOUND, true);
			if (checkSound) {

				mediaPlayerClick.start();
			}
			if (pSetting != null)
				showPopup(this, pSetting);
			result = true;
		}
		return result;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Needs a non-null active session. onCreate reaches createSession through initia, which
		// sets one if there is none, and onCreate runs before onStart.
		Session.getActiveSession().addCallback(statusCallback);
	}

	@Override
	public void onStop() {
		super.onStop();
		Session.getActiveSession().removeCallback(statusCallback);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		self = this;

		// Fullscreen plus keep-screen-on, so the display does not sleep during long auto-spin
		// runs.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Must run before the ad setup below, because it calls setContentView and builds the view
		// that every later call relies on.
		initia();

		pdialog = new ProgressDialog(this);
		pdialog.setCancelable(true);
		pdialog.setMessage("Please wait while sharing...");

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
		// Reloading on close means a fresh interstitial is already loading before the next
		// admobInterstitial call.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});

		requestNewInterstitial();

	}

	/**
	 * Shows the interstitial only if one has finished loading. Otherwise the call does nothing,
	 * and the ad is not queued for later.
	 */
	public void admobInterstitial(){
		Log.i("hackyhack", "Admob Interstitial called");
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}

	/**
	 * Request new interstitial.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(
						"SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
		mInterstitialAd.loadAd(adRequest);
	}

	/**
	 * Order matters here. The session is created first. The media players are built before
	 * GamePlayView, which receives them. Views are looked up only after setContentView. The
	 * database read comes last because it writes into fields of the view that was just created.
	 */
	public void initia() {
		session = createSession();

		try {

			mediaPlayerBackground = MediaPlayer.create(getBaseContext(),
					R.raw.background_music);
			mediaPlayerBackground.setLooping(true);

			mediaPlayerWelcome = MediaPlayer.create(getBaseContext(),
					R.raw.welcomegame);
			mediaPlayerClick = MediaPlayer.create(getBaseContext(), R.raw.click);
		} catch (Exception e) {

			e.printStackTrace();
		}
		boolean checkSound = PreferenceManager.getDefaultSharedPreferences(
				this).getBoolean(GameConstants.SOUND, true);
		// An unset sound preference defaults to true, so the welcome clip plays on first launch.
		if (checkSound) {
			mediaPlayerWelcome.start();
		}
		setContentView(R.layout.playgameactivity);
		webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setBackgroundColor(Color.WHITE);

		// An inline HTML page whose script tag pulls in an ad script. Both web views load the same
		// markup with JavaScript enabled.
		String summary = "<html><body style='margin:0;padding:0;'><script type='text/javascript' src='https://ad.leadboltads.net/show_app_ad.js?section_id=YOUR_SECTION_ID'></script></body></html>";

		webView.loadData(summary, "text/html", "utf-8");

		webView1 = (WebView) findViewById(R.id.webView2);
		webView1.getSettings().setJavaScriptEnabled(true);
		webView1.setBackgroundColor(Color.WHITE);
		summary = "<html><body style='margin:0;padding:0;'><script type='text/javascript' src='https://ad.leadboltads.net/show_app_ad.js?section_id=YOUR_SECTION_ID'></script></body></html>";

		webView1.loadData(summary, "text/html", "utf-8");
		type = Typeface.createFromAsset(getAssets(), GameConstants.FONT);

		ivPayout = (ImageView) findViewById(R.id.ivpayout);
		// Tapping the payout image hides it and flips the shared isShowPayout flag, which keeps it
		// in step with the payout button and the settings popup.
		ivPayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ivPayout.setVisibility(View.GONE);
				isShowPayout = !isShowPayout;
			}
		});

		rlGame = (RelativeLayout) findViewById(R.id.rlgame);
		tvLevel = (TextView) findViewById(R.id.tvlevel);
		tvEx = (TextView) findViewById(R.id.tvexperience);
		tvEx.setTypeface(type);
		btnBuy = (Button) findViewById(R.id.btnbuy);
		btnBuy.setOnClickListener(this);
		btnLines = (ImageView) findViewById(R.id.btnlines);
		btnLines.setOnClickListener(this);
		btnCoins = (ImageView) findViewById(R.id.btncoins);
		btnCoins.setOnClickListener(this);
		btnBetMax = (ImageView) findViewById(R.id.btnbetmax);
		btnBetMax.setOnClickListener(this);
		btnAutoBet = (ImageView) findViewById(R.id.btnautobet);
		btnAutoBet.setOnClickListener(this);
		btnSpin = (ImageView) findViewById(R.id.btnspin);
		btnSpin.setOnClickListener(this);
		ivBack = (ImageView) findViewById(R.id.ivback);
		ivBack.setOnClickListener(this);
		ivPayouts = (ImageView) findViewById(R.id.btnpayout);
		ivPayouts.setOnClickListener(this);
		ivShare = (ImageView) findViewById(R.id.btnshare);
		ivShare.setOnClickListener(this);
		ivSetting = (ImageView) findViewById(R.id.btnsetting);
		ivSetting.setOnClickListener(this);

		tvLines = (TextView) findViewById(R.id.tvlines);
		tvLines.setTypeface(type);
		tvLinesLeft = (TextView) findViewById(R.id.tvlinesleft);
		tvLinesLeft.setTypeface(type);
		tvLinesRight = (TextView) findViewById(R.id.tvlinesright);
		tvLinesRight.setTypeface(type);
		tvCoins = (TextView) findViewById(R.id.tvcoins);
		tvCoins.setTypeface(type);
		tvBetMax = (TextView) findViewById(R.id.tvbetmax);
		tvBetMax.setTypeface(type);
		tvWin = (TextView) findViewById(R.id.tvwin);
		tvWin.setTypeface(type);
		tvAutoSpins = (TextView) findViewById(R.id.tvautospin);
		tvAutoSpins.setTypeface(type);
		tvYourCoins = (TextView) findViewById(R.id.tvyourcoins);
		tvYourCoins.setTypeface(type);
		tvHighestWin = (TextView) findViewById(R.id.tvhighestwin);
		tvHighestWin.setTypeface(type);

		// The view gets the labels and players so it can update them itself during spins, without
		// calling back into this class.
		gamePlayView = new GamePlayView(this, this, tvYourCoins, tvWin, tvLevel,
				tvEx, mediaPlayerBackground, tvLinesLeft, tvLinesRight,
				tvAutoSpins, tvHighestWin, tvLines, tvCoins, mediaPlayerSpin,
				mediaPlayerWin);
		// Fixed 800x480 size in pixels, no matter how large the screen is.
		gamePlayView.setLayoutParams(new RelativeLayout.LayoutParams(
				800, 480));

		rlGame.addView(gamePlayView);

		// The user name saved in preferences is the key for the database lookup; when none is
		// saved, the text "NULL" is used as the key.
		userName = PreferenceManager.getDefaultSharedPreferences(
				getBaseContext()).getString("USER", "NULL");
		dbAdapter = new DBAdapter(getBaseContext());
		dbAdapter.open();
		// The cursor and the adapter are closed right after getUser, so only the User object stays
		// in memory.
		cursor = dbAdapter.getAll();
		user = dbAdapter.getUser(userName, cursor);
		cursor.close();
		dbAdapter.close();
		// Integer.parseInt throws NumberFormatException if the stored level is not a decimal
		// integer.
		gamePlayView.level = Integer.parseInt(user.getLevel());
		// The per-line coin cap equals the level. At level 3, for example, actionPressCoin cycles
		// coins through 1, 2, 3.
		gamePlayView.maxCoins = gamePlayView.level;
		gamePlayView.lines = 1;
		gamePlayView.coins = 1;
		gamePlayView.win = 0;
		gamePlayView.highestWin = Integer.parseInt(user.getHighestWin());
		// A fresh screen starts at one line and one coin, a bet of 1, using the single-line
		// pattern.
		gamePlayView.l = GameConstants.LINES1;
		tvLines.setText(gamePlayView.lines + "");
		tvLinesLeft.setText(gamePlayView.lines + "");
		tvLinesRight.setText(gamePlayView.lines + "");
		tvCoins.setText("$ " + gamePlayView.coins);

		tvHighestWin.setText("Highest Win: $" + gamePlayView.highestWin);
		tvBetMax.setText("BET $" + gamePlayView.lines * gamePlayView.coins);
		tvWin.setText("WIN $" + gamePlayView.win);
		// Shows whatever balance the view holds at this point. onResume reloads yourCoins from the
		// database and rewrites this label.
		tvYourCoins.setText("$" + CoreLib.formatCoins(gamePlayView.yourCoins + ""));
		// The experience needed for the current level comes from CoreLib and is shown as "ex /
		// maxEx".
		gamePlayView.maxEx = CoreLib.getMaxEx(Integer.parseInt(user.getLevel()));
		tvLevel.setText(user.getLevel());
		tvEx.setText(user.getExperience() + " / " + gamePlayView.maxEx);
		// Level and coin cap are assigned again, with the same values as above.
		gamePlayView.level = Integer.parseInt(user.getLevel());
		gamePlayView.maxCoins = gamePlayView.level;
		gamePlayView.ex = Integer.parseInt(user.getExperience());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivback:
				// Back is ignored while reels spin. Otherwise MainActivity gets the extra "class"
				// naming this screen, and this screen finishes.
				if (!gamePlayView.isSpin) {
					Intent intent = new Intent(this, MainActivity.class);
					intent.putExtra("class", "PlayGameActivity");
					startActivity(intent);
					finish();
				}
				break;
			case R.id.btnbuy:

				boolean checkSound = PreferenceManager
						.getDefaultSharedPreferences(this).getBoolean(
								GameConstants.SOUND, true);
				if (checkSound) {
					try {
						mediaPlayerClick.start();
					} catch (Exception ex) {

					}
				}
				// Started without a result code. The balance bought in the shop still shows up
				// because onResume reloads coins from the database.
				Intent intent = new Intent(this, ShopActivity.class);
				startActivity(intent);

				break;
			case R.id.btnpayout:
				// Flips the overlay and swaps the button image, so the pressed image shows exactly
				// while the payout table is visible.
				isShowPayout = (!isShowPayout);
				if (isShowPayout) {
					ivPayouts.setImageResource(R.drawable.vdo_payout_label_clicked);
					ivPayout.setVisibility(View.VISIBLE);
				} else {
					ivPayouts.setImageResource(R.drawable.vdo_payout_label);
					ivPayout.setVisibility(View.GONE);
				}
				break;
			case R.id.btnshare:
				checkSound = PreferenceManager.getDefaultSharedPreferences(this)
						.getBoolean(GameConstants.SOUND, true);
				if (checkSound) {
					try {
						mediaPlayerClick.start();
					} catch (Exception ex) {

					}
				}
				if (pShare != null)
					showPopupShare(this, pShare);
				break;
			case R.id.btnsetting:
				checkSound = PreferenceManager.getDefaultSharedPreferences(this)
						.getBoolean(GameConstants.SOUND, true);
				if (checkSound)
					try {
						mediaPlayerClick.start();
					} catch (Exception ex) {

					}
				if (pSetting != null)
					showPopup(this, pSetting);
				break;
			case R.id.btnlines:
				// Lines can change only when no spin is running, no free spins remain and auto
				// spin is off.
				if (!gamePlayView.isSpin && gamePlayView.freeSpins <= 0
						&& !gamePlayView.isAutoSpin) {
					ivPayout.setVisibility(View.GONE);
					checkSound = PreferenceManager
							.getDefaultSharedPreferences(this).getBoolean(
									GameConstants.SOUND, true);
					if (checkSound) {
						try {
							mediaPlayerClick.start();
						} catch (Exception ex) {

						}
					}
					actionPressLines();
				}
				break;
			case R.id.btncoins:
				if (!gamePlayView.isSpin && gamePlayView.freeSpins <= 0
						&& !gamePlayView.isAutoSpin) {
					ivPayout.setVisibility(View.GONE);
					checkSound = PreferenceManager
							.getDefaultSharedPreferences(this).getBoolean(
									GameConstants.SOUND, true);
					if (checkSound) {
						try {
							mediaPlayerClick.start();
						} catch (Exception ex) {

						}
					}
					actionPressCoin();
				}
				break;
			case R.id.btnbetmax:
				// Like lines and coins, bet max can't change the stake while a spin or free spins run.
				if (gamePlayView.isSpin || gamePlayView.freeSpins > 0)
					break;
				checkSound = PreferenceManager.getDefaultSharedPreferences(this)
						.getBoolean(GameConstants.SOUND, true);
				if (checkSound) {
					try {
						mediaPlayerClick.start();
					} catch (Exception ex) {

					}
				}

				// getBetMax sets lines and coins on the view; the labels and line pattern below
				// are then rebuilt from those values.
				gamePlayView.getBetMax();
				tvLinesLeft.setText(gamePlayView.lines + "");
				tvLinesRight.setText(gamePlayView.lines + "");
				tvLines.setText(gamePlayView.lines + "");

				tvCoins.setText("$ " + gamePlayView.coins);

				tvBetMax.setText("BET $"
						+ ((gamePlayView.lines * gamePlayView.coins)));
				// Maps a line count of 1 to 15 onto its LINES pattern. Any other value leaves the
				// previous pattern in place.
				switch (gamePlayView.lines) {
					case 1:
						gamePlayView.l = GameConstants.LINES1;
						break;
					case 2:
						gamePlayView.l = GameConstants.LINES2;
						break;
					case 3:
						gamePlayView.l = GameConstants.LINES3;
						break;
					case 4:
						gamePlayView.l = GameConstants.LINES4;
						break;
					case 5:
						gamePlayView.l = GameConstants.LINES5;
						break;
					case 6:
						gamePlayView.l = GameConstants.LINES6;
						break;
					case 7:
						gamePlayView.l = GameConstants.LINES7;
						break;
					case 8:
						gamePlayView.l = GameConstants.LINES8;
						break;
					case 9:
						gamePlayView.l = GameConstants.LINES9;
						break;
					case 10:
						gamePlayView.l = GameConstants.LINES10;
						break;
					case 11:
						gamePlayView.l = GameConstants.LINES11;
						break;
					case 12:
						gamePlayView.l = GameConstants.LINES12;
						break;
					case 13:
						gamePlayView.l = GameConstants.LINES13;
						break;
					case 14:
						gamePlayView.l = GameConstants.LINES14;
						break;
					case 15:
						gamePlayView.l = GameConstants.LINES15;
						break;

				}
				if (!gamePlayView.isSpin && gamePlayView.freeSpins <= 100) {
					ivPayout.setVisibility(View.GONE);
					isShowPayout = false;
					ivPayouts.setImageResource(R.drawable.vdo_payout_label);
					tvWin.setText("WIN $ " + 0);
					// The stake passed is coins per line; isSpin is set right after, so later
					// clicks are ignored until the view clears it.
					gamePlayView.spin(gamePlayView.coins);
					gamePlayView.isSpin = true;
				}
				gamePlayView.invalidate();
				break;
			case R.id.btnautobet:
				// Auto spin can be switched only while no free spins remain. It starts no spin by
				// itself: the next spin continues when a gamble result arrives.
				if (gamePlayView.freeSpins <= 0) {
					gamePlayView.isAutoSpin = (!gamePlayView.isAutoSpin);
					if (gamePlayView.isAutoSpin) {
						btnAutoBet
								.setImageResource(R.drawable.auto_bet_tab_clicked);
					} else {
						btnAutoBet.setImageResource(R.drawable.auto_bet_tab);
					}
				}
				break;
			case R.id.btnspin:
				checkSound = PreferenceManager.getDefaultSharedPreferences(this)
						.getBoolean(GameConstants.SOUND, true);
				if (checkSound) {
					try {
						mediaPlayerClick.start();
					} catch (Exception ex) {

					}
				}
				if (!gamePlayView.isSpin && gamePlayView.freeSpins <= 100) {
					// If the stake is more than the balance, the bet is lowered to fit it, or the
					// out-of-coins dialog opens and no spin starts.
					if ((gamePlayView.coins * gamePlayView.lines) >
							gamePlayView.yourCoins) {
						gamePlayView.updateLinesCoins();
						if (gamePlayView.yourCoins <= 0)
							break;
					}
					// The payout overlay is hidden and its flag reset before spinning, so the
					// payout button image matches what is shown.
					ivPayout.setVisibility(View.GONE);
					isShowPayout = false;
					ivPayouts.setImageResource(R.drawable.vdo_payout_label);
					tvWin.setText("WIN $ " + 0);
					gamePlayView.spin(gamePlayView.coins);
					gamePlayView.isSpin = true;

				}
				break;
		}
	}

	/**
	 * Steps the line count up by one and wraps from 15 to 1. It falls back to 1 when the new bet
	 * would exceed the balance. Example: coins 2, balance 9, lines going from 4 to 5 gives a bet
	 * of 10, which is more than 9, so lines becomes 1.
	 */
	public void actionPressLines() {
		// Sets the view's help flag and clears the drawn line before the count changes; the view
		// is redrawn at the end.
		gamePlayView.isShowHelp = true;
		gamePlayView.clearLine();
		gamePlayView.lines++;
		if (gamePlayView.lines == 16)
			gamePlayView.lines = 1;
		else {
			if ((gamePlayView.lines * gamePlayView.coins) > gamePlayView.yourCoins)
				gamePlayView.lines = 1;
		}

		tvLines.setText(gamePlayView.lines + "");
		tvBetMax.setText("BET " + (gamePlayView.lines * gamePlayView.coins));
		tvLinesLeft.setText(gamePlayView.lines + "");
		tvLinesRight.setText(gamePlayView.lines + "");
		switch (gamePlayView.lines) {
			case 1:
				gamePlayView.l = GameConstants.LINES1;
				break;
			case 2:
				gamePlayView.l = GameConstants.LINES2;
				break;
			case 3:
				gamePlayView.l = GameConstants.LINES3;
				break;
			case 4:
				gamePlayView.l = GameConstants.LINES4;
				break;
			case 5:
				gamePlayView.l = GameConstants.LINES5;
				break;
			case 6:
				gamePlayView.l = GameConstants.LINES6;
				break;
			case 7:
				gamePlayView.l = GameConstants.LINES7;
				break;
			case 8:
				gamePlayView.l = GameConstants.LINES8;
				break;
			case 9:
				gamePlayView.l = GameConstants.LINES9;
				break;
			case 10:
				gamePlayView.l = GameConstants.LINES10;
				break;
			case 11:
				gamePlayView.l = GameConstants.LINES11;
				break;
			case 12:
				gamePlayView.l = GameConstants.LINES12;
				break;
			case 13:
				gamePlayView.l = GameConstants.LINES13;
				break;
			case 14:
				gamePlayView.l = GameConstants.LINES14;
				break;
			case 15:
				gamePlayView.l = GameConstants.LINES15;
				break;

		}
		gamePlayView.invalidate();

	}

	/**
	 * Steps coins per line from 1 up to maxCoins and wraps to 1. It also resets to 1 when lines *
	 * coins would exceed the balance. Example: maxCoins 3 and coins 3 gives 4, which equals
	 * maxCoins + 1, so coins becomes 1. The line pattern and the view's redraw are left unchanged.
	 */
	public void actionPressCoin() {
		gamePlayView.clearLine();
		gamePlayView.coins++;
		if (gamePlayView.coins == gamePlayView.maxCoins + 1)
			gamePlayView.coins = 1;
		else {
			if ((gamePlayView.lines * gamePlayView.coins) > gamePlayView.yourCoins)
				gamePlayView.coins = 1;
		}
		tvCoins.setText("$ " + gamePlayView.coins);
		tvBetMax.setText("BET " + (gamePlayView.lines * gamePlayView.coins));

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		int[] location = new int[2];
		ImageView button = (ImageView) findViewById(R.id.btnsetting);

		button.getLocationOnScreen(location);

		pSetting = new Point();
		pSetting.x = location[0];
		pSetting.y = location[1];

		int[] location1 = new int[2];
		ImageView button1 = (ImageView) findViewById(R.id.btnshare);

		button1.getLocationOnScreen(location1);

		pShare = new Point();
		pShare.x = location1[0];
		pShare.y = location1[1];

	}

	/**
	 * Inflates the settings popup and shows it 50 pixels below the setting button. It has four
	 * rows: sound toggle, buy coins, help and payout table. Each row dismisses the popup after it
	 * acts.
	 */
	private void showPopup(final Activity context, Point p) {
		final ImageView ivSound;
		final TextView tvSound;
		LinearLayout viewGroup = (LinearLayout) context
				.findViewById(R.id.popup);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.setting_in_game_popup,
				viewGroup);
		final PopupWindow popup = new PopupWindow(context);
		popup.setContentView(layout);
		popup.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);

		// Some offset to align the popup a bit to the right, and a bit down,
		// relative to
		// button's position.

		int OFFSET_X = 0;
		int OFFSET_Y = 50;

		// Clear the default translucent background
		popup.setBackgroundDrawable(new BitmapDrawable());

		// Displaying the popup at the specified location, + offsets.
		popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x + OFFSET_X, p.y
				+ OFFSET_Y);
		ivSound = (ImageView) layout.findViewById(R.id.ivsound);
		tvSound = (TextView) layout.findViewById(R.id.tvsound);
		tvSound.setTypeface(type);
		boolean checkSound = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean(GameConstants.SOUND, true);
		// The label names the action a tap will take: while sound is on, it offers sound_off.
		if (checkSound) {
			ivSound.setImageResource(R.drawable.settings_sound_icon);
			tvSound.setText(getResources().getString(R.string.sound_off));
		} else {
			ivSound.setImageResource(R.drawable.settings_sound_off_icon);
			tvSound.setText(getResources().getString(R.string.sound_on));
		}

		LinearLayout llSound = (LinearLayout) layout.findViewById(R.id.llsound);

		llSound.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The preference is read again at tap time rather than using the value captured
				// when the popup opened.
				boolean checkSound = PreferenceManager
						.getDefaultSharedPreferences(PlayGameActivity.this)
						.getBoolean(GameConstants.SOUND, true);
				// Turning sound off writes the preference and pauses the background loop. Turning
				// it on restarts the loop first and then writes the preference.
				if (checkSound) {
					PreferenceManager
							.getDefaultSharedPreferences(PlayGameActivity.this)
							.edit().putBoolean(GameConstants.SOUND, false)
							.commit();
					ivSound.setImageResource(R.drawable.settings_sound_off_icon);
					tvSound.setText(getResources().getString(R.string.sound_on));
					mediaPlayerBackground.pause();
				} else {
					mediaPlayerBackground.start();
					PreferenceManager
							.getDefaultSharedPreferences(PlayGameActivity.this)
							.edit().putBoolean(GameConstants.SOUND, true)
							.commit();
					ivSound.setImageResource(R.drawable.settings_sound_icon);
					tvSound.setText(getResources().getString(R.string.sound_off));
				}
				popup.dismiss();
			}
		});

		LinearLayout llBuy = (LinearLayout) layout.findViewById(R.id.llbuy);
		TextView tvBuy = (TextView) layout.findViewById(R.id.tvgetcoins);
		tvBuy.setTypeface(type);
		llBuy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
				// Opened with request code 1. onActivityResult sends every request code other than
				// GAMBLE to the Facebook session, and only when the result is RESULT_OK.
				startActivityForResult(new Intent(PlayGameActivity.this,
						ShopActivity.class), 1);
			}
		});

		LinearLayout llhelp = (LinearLayout) layout.findViewById(R.id.llhelp);
		TextView tvHelp = (TextView) layout.findViewById(R.id.tvhelp);
		tvHelp.setTypeface(type);
		llhelp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
				Intent intent = new Intent(PlayGameActivity.this, HelpDialog.class);
				startActivity(intent);
			}
		});

		LinearLayout llPayout = (LinearLayout) layout
				.findViewById(R.id.llpayout);
		TextView tvPayout = (TextView) layout.findViewById(R.id.tvpayout);
		tvPayout.setTypeface(type);
		final ImageView ivIcon = (ImageView) layout.findViewById(R.id.ivpayout);
		llPayout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Makes the overlay visible before the toggle. The branch below then sets the
				// final state, and the row icon shows which action the next tap will take.
				ivPayout.setVisibility(View.VISIBLE);
				isShowPayout = (!isShowPayout);
				if (isShowPayout) {
					ivIcon.setBackgroundResource(R.drawable.settings_payout_off_icon);

					ivPayout.setVisibility(View.VISIBLE);
				} else {
					ivIcon.setBackgroundResource(R.drawable.settings_payout_icon);
					ivPayout.setVisibility(View.GONE);
				}
				popup.dismiss();
			}

		});

	}

	/**
	 * Share popup with three rows: a Facebook post that earns a bonus, a Facebook post of the
	 * highest win with no bonus, and the system share sheet. It uses the same offset as the
	 * settings popup.
	 */
	private void showPopupShare(final Activity context, Point p) {

		LinearLayout viewGroup = (LinearLayout) context
				.findViewById(R.id.popup);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.share_popup, viewGroup);

		// Creating the PopupWindow
		final PopupWindow popup = new PopupWindow(context);
		popup.setContentView(layout);
		popup.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);

		// Some offset to align the popup a bit to the right, and a bit down,
		// relative to
		// button's position.
		int OFFSET_X = 0;
		int OFFSET_Y = 50;

		// Clear the default translucent background
		popup.setBackgroundDrawable(new BitmapDrawable());

		// Displaying the popup at the specified location, + offsets.
		popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x + OFFSET_X, p.y
				+ OFFSET_Y);

		final LinearLayout llShareViaFacebook = (LinearLayout) layout
				.findViewById(R.id.llshareviafacebook);
		TextView tvShareViaFacebook = (TextView) layout
				.findViewById(R.id.tvshareviafacebook);
		tvShareViaFacebook.setTypeface(type);
		// getSharePerDay also resets the counter on a new day. The bonus row is hidden once
		// today's count reaches 3, so it cannot be tapped again until the date changes.
		if (getSharePerDay() > 2)
			llShareViaFacebook.setVisibility(View.GONE);
		llShareViaFacebook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Session session = Session.getActiveSession();
				// A session that is neither opened nor closed is sent to login instead of posting,
				// so the user taps again after logging in.
				if (!session.isOpened() && !session.isClosed()) {
					loginFaceBook();
				} else {
					Session.openActiveSession(PlayGameActivity.this, true,
							statusCallback);
					// Counts above 3 only show the toast and hide the row. Otherwise the progress
					// dialog stays up until the post callback dismisses it.
					if (getSharePerDay() > 3) {
						Toast.makeText(
								PlayGameActivity.this,
								"You have shared more than 3 times today. Please come back on tomorrow",
								Toast.LENGTH_LONG).show();
						llShareViaFacebook.setVisibility(View.GONE);
					} else {
						pdialog.show();
						sendImageToFacebook(GameConstants.NAME_APP, true);
					}
				}
				popup.dismiss();
			}
		});

		LinearLayout llShareHighestWin = (LinearLayout) layout
				.findViewById(R.id.llsharehighestwin);
		TextView tvShareHighestWin = (TextView) layout
				.findViewById(R.id.tvsharehighestwin);
		tvShareHighestWin.setTypeface(type);

		llShareHighestWin.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Session session = Session.getActiveSession();
				if (!session.isOpened() && !session.isClosed()) {
					loginFaceBook();
				} else {
					Session.openActiveSession(PlayGameActivity.this, true,
							statusCallback);
					pdialog.show();
					// The message uses the highest win stored on the User loaded in onResume. This
					// row does no daily-count check and gives no bonus.
					sendImageToFacebook("I have Won $" + user.getHighestWin() + ", playing "+GameConstants.NAME_APP+" On Android, Can you win More?", false);
				}
				popup.dismiss();
			}

		});

		LinearLayout llShareNative = (LinearLayout) layout
				.findViewById(R.id.llsharenative);
		TextView tvShareNative = (TextView) layout
				.findViewById(R.id.tvsharenative);
		tvShareNative.setTypeface(type);

		llShareNative.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Plain-text share of share_text followed by the package name, sent through the
				// system chooser; no Facebook session is involved.
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(
						Intent.EXTRA_TEXT,
						getResources().getString(R.string.share_text)
								.concat(getPackageName()));
				startActivity(Intent.createChooser(sendIntent, "Share "+GameConstants.NAME_APP+" Free"));
				popup.dismiss();
			}

		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For a gamble result, the shown win is win * coins + winAmount, while the balance grows
		// by winAmount only. Example: win 5, coins 2, gamble 10 shows 20 and adds 10. The next
		// step is then chosen: another free spin, then auto spin, then the level-up dialog.
		if (requestCode == gamePlayView.GAMBLE) {
			if (resultCode == RESULT_OK) {
				int winAmount = data.getIntExtra("WIN", 0);
				int newWin = (gamePlayView.win * gamePlayView.coins) +
						winAmount;
				tvWin.setText("WIN $ " + newWin);
				gamePlayView.yourCoins = gamePlayView.yourCoins +
						winAmount;
				gamePlayView.updateCoins();
				tvYourCoins.setText("$" + gamePlayView.yourCoins);
				if (gamePlayView.freeSpins > 0) {
					tvWin.setText("WIN $ " + 0);
					gamePlayView.freeSpins--;
					tvAutoSpins.setText(gamePlayView.freeSpins + "");
					// Free spins spin with a stake of 0 and decrement the counter shown in
					// tvAutoSpins.
					gamePlayView.spin(0);
					gamePlayView.isSpin = true;
				} else if (gamePlayView.isAutoSpin) {
					boolean checkSound = PreferenceManager
							.getDefaultSharedPreferences(this).getBoolean(
									GameConstants.SOUND, true);
					if (checkSound) {
						try {
							mediaPlayerClick.start();
						} catch (Exception ex) {

						}
					}
					if (!gamePlayView.isSpin) {
						tvWin.setText("WIN $ " + 0);
						gamePlayView.spin(gamePlayView.coins);
						gamePlayView.isSpin = true;
					}
				} else if (gamePlayView.isLevelUp) {

					gamePlayView.createDialogLevelUp();
				}
			}
		} else {
			if (resultCode == RESULT_OK) {
				Session.getActiveSession().onActivityResult(this,
						requestCode, resultCode,
						data);

			}
		}

	}

	/**
	 * Runs the same update and chaining as the GAMBLE branch of onActivityResult. It is for
	 * callers that already hold the gamble amount rather than receiving it as an activity result.
	 */
	public void updateCoisnAfterGamble(int winAmount) {
		int newWin = (gamePlayView.win * gamePlayView.coins) +
				winAmount;
		tvWin.setText("WIN $ " + newWin);
		gamePlayView.yourCoins = gamePlayView.yourCoins +
				winAmount;
		gamePlayView.updateCoins();
		tvYourCoins.setText("$" + gamePlayView.yourCoins);
		if (gamePlayView.freeSpins > 0) {
			tvWin.setText("WIN $ " + 0);
			gamePlayView.freeSpins--;
			tvAutoSpins.setText(gamePlayView.freeSpins + "");
			gamePlayView.spin(0);
			gamePlayView.isSpin = true;
		} else if (gamePlayView.isAutoSpin) {
			boolean checkSound = PreferenceManager
					.getDefaultSharedPreferences(this).getBoolean(
							GameConstants.SOUND, true);
			if (checkSound) {
				try {
					mediaPlayerClick.start();
				} catch (Exception ex) {

				}
			}
			if (!gamePlayView.isSpin) {
				tvWin.setText("WIN $ " + 0);
				gamePlayView.spin(gamePlayView.coins);
				gamePlayView.isSpin = true;
			}
		} else if (gamePlayView.isLevelUp) {

			gamePlayView.createDialogLevelUp();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		super.onPause();
		gamePlayView.isPauseGame = true;

		if (mediaPlayerBackground.isPlaying()) {
			mediaPlayerBackground.pause();
		}
		if (mediaPlayerSpin != null && mediaPlayerSpin.isPlaying()) {
			mediaPlayerSpin.pause();
		}
		if (mediaPlayerWin != null && mediaPlayerWin.isPlaying()) {
			mediaPlayerWin.pause();
		}
	}

	/**
	 * Shared by the payout button, the payout image tap and the settings popup row; every spin
	 * start resets it to false.
	 */
	private boolean isShowPayout = false;

	@Override
	protected void onResume() {
		super.onResume();
		boolean checkSound = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean(GameConstants.SOUND, true);
		if (checkSound) {
			mediaPlayerBackground.start();
		}

		gamePlayView.isPauseGame = false;

		dbAdapter.open();
		cursor = dbAdapter.getAll();
		user = dbAdapter.getUser(userName, cursor);
		cursor.close();
		dbAdapter.close();
		gamePlayView.yourCoins = Integer.parseInt(user.getCoin());
		tvYourCoins.setText("$"
				+ CoreLib.formatCoins(gamePlayView.yourCoins + ""));
		if (gamePlayView.yourCoins <= 0) {
			gamePlayView.isSpin = true;
			gamePlayView.createDialogMissCoins();

		} else
			gamePlayView.isSpin = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (gamePlayView.isSpin) {
				return true;
			}
			Intent intent = new Intent(PlayGameActivity.this,
					MainActivity.class);
			intent.putExtra("class", "PlayGameActivity");
			startActivity(intent);
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Posts to the user's feed with the title, the store page for this package and a fixed
	 * picture. When a bonus post succeeds, it shows the bonus dialog, counts the share, adds 200
	 * coins and writes the new balance to the database. Any error only dismisses the progress
	 * dialog and shows a toast.
	 */
	private void sendImageToFacebook(String title, final Boolean withBonus) {

		Bundle params = new Bundle();

		params.putString("name", title);

		params.putString("link", "https://play.google.com/store/apps/details?id=" + getPackageName());

		params.putString("picture", GameConstants.LINK_PIC);

		Request request = new Request(Session.getActiveSession(), "me/feed",
				params, HttpMethod.POST, new Request.Callback() {

			public void onCompleted(Response response) {
				if (response.getError() == null) {
					pdialog.dismiss();
					if (withBonus) {
						createDialogBonusForShare();
						updateCount();
						gamePlayView.yourCoins = gamePlayView.yourCoins + 200;
						tvYourCoins.setText("$"
								+ CoreLib.formatCoins(gamePlayView.yourCoins + ""));
						dbAdapter.open();
						dbAdapter.updateUser(userName,
								gamePlayView.yourCoins + "");
						dbAdapter.close();
					}
				} else {
					pdialog.dismiss();
					Toast.makeText(PlayGameActivity.this, "Sharing failed, please try again",
							Toast.LENGTH_LONG).show();
				}

			}
		});
		RequestAsyncTask task = new RequestAsyncTask(request);
		task.execute();
	}

	/**
	 * Adds one to the stored count without touching LASTDATE. It relies on getSharePerDay having
	 * already stamped today's date before the share started.
	 */
	public void updateCount() {
		int count = PreferenceManager.getDefaultSharedPreferences(this).getInt(
				"SHAREPERDAY", 0);
		int newCount = count + 1;

		PreferenceManager
				.getDefaultSharedPreferences(this.getBaseContext()).edit()
				.putInt("SHAREPERDAY", newCount).commit();

	}

	/**
	 * Builds a key from the year, the zero-based month of Time and the day of the month. When the
	 * stored date is different or missing, it saves today's key, resets the count to 0 and returns
	 * 0. Otherwise it returns today's stored count.
	 */
	public int getSharePerDay() {
		int countSharePerDay = 0;
		Time today = new Time(Time.getCurrentTimezone());
		today.setToNow();
		String currentDate = today.year + "-" + today.month + "-"
				+ today.monthDay;
		String lastDate = PreferenceManager.getDefaultSharedPreferences(
				this.getBaseContext()).getString("LASTDATE", "11111");
		if (currentDate.equals(lastDate)) {
			countSharePerDay = PreferenceManager.getDefaultSharedPreferences(
					this.getBaseContext()).getInt("SHAREPERDAY", 0);
		} else
			// a new day starts a fresh share count
			PreferenceManager
					.getDefaultSharedPreferences(this.getBaseContext()).edit()
					.putString("LASTDATE", currentDate)
					.putInt("SHAREPERDAY", 0).commit();
		return countSharePerDay;

	}

	/**
	 * Shows a dialog with no title and a transparent background, and an OK button that only closes
	 * it.
	 */
	public void createDialogBonusForShare() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.bonus_for_share_dialog);
		dialog.show();
		Button btnOk = (Button) dialog.findViewById(R.id.btnok);
		btnOk.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();

			}
		});
	}

	/**
	 * Same Facebook bonus flow as the share popup, but a session that is neither opened nor closed
	 * is opened for read with the no-op callback, so that tap posts nothing. Counts above 3 only
	 * show the toast.
	 */
	public void showPopupMissCoins() {
		Session session = Session.getActiveSession();
		if (!session.isOpened() && !session.isClosed()) {

			session.openForRead(new Session.OpenRequest(this)
					.setCallback(statusCallback));

		} else {
			Session.openActiveSession(PlayGameActivity.this, true,
					statusCallback);
			if (getSharePerDay() > 3) {
                Toast.makeText(
                        PlayGameActivity.this,
                        "You have shared more than 3 times today. Please come back on tomorrow",
                        Toast.LENGTH_LONG).show();

			} else {

				pdialog.show();
				sendImageToFacebook(GameConstants.NAME_APP, true);
			}
		}
	}

	/**
	 * Adds the publish permission once and, if the session is not open, opens it for publishing
	 * with single sign-on suppressed. An open error is shown in an alert, and createSession is
	 * asked for a replacement session. The method always returns false.
	 */
	public boolean loginFaceBook() {
		if (!PERMISSIONS.contains("publish_actions"))
			PERMISSIONS.add("publish_actions");

		if (!session.isOpened()) {
			Session.StatusCallback callback = new Session.StatusCallback() {

				@Override
				public void call(Session session, SessionState state, Exception exception) {
					if(exception!=null){
						new AlertDialog.Builder(PlayGameActivity.this).setTitle("").setMessage(exception.getMessage()).setPositiveButton("OK", null).show();
						PlayGameActivity.this.session = createSession();
					}
				}
			};

			Session.OpenRequest opener = new Session.OpenRequest(this);

			opener.setCallback(callback)
					.setPermissions(PERMISSIONS)
					.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
			session.openForPublish(opener);
		}
		return false;
	}

	/**
	 * Reuses the active session unless it is null or closed; in those cases a new one is built
	 * with the app id and made active.
	 */
	private Session createSession() {
		Session activeSession = Session.getActiveSession();
		if (activeSession == null || activeSession.getState().isClosed()) {
			activeSession = new Session.Builder(this).setApplicationId(
					applicationId).build();

			Session.setActiveSession(activeSession);
		}
		return activeSession;
	}

	/**
	 * Builds the AdController with a listener that ignores every event, shifts its docking margin
	 * by -100 and starts loading. Any exception is printed, not rethrown.
	 */
	public void createLeadboltAds(){
		try {
			String _leadboltAdsId = "YOUR_LEADBOLT_AD_ID";
			myControllerForm = new com.pkxvcwxipy.AdController(PlayGameActivity.this, _leadboltAdsId, new com.pkxvcwxipy.AdListener() {
				@Override
				public void onAdResumed() {

				}

				@Override
				public void onAdProgress() {

				}

				@Override
				public void onAdPaused() {

				}

				@Override
				public void onAdLoaded() {

				}

				@Override
				public void onAdFailed() {

				}

				@Override
				public void onAdCompleted() {

				}

				@Override
				public void onAdClosed() {
				}

				@Override
				public void onAdClicked() {

				}

				@Override
				public void onAdAlreadyCompleted() {

				}

				@Override
				public void onAdCached() {

				}
			});
			myControllerForm.setAdditionalDockingMargin(-100);
			myControllerForm.loadAd();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Ignores every session state change, so the share and login code never reacts to this
	 * callback.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state,
						 Exception exception) {
		}
	}

}
