/*
 * Draws and runs a slot machine with 5 reels and 3 rows as a custom Android View, and keeps
 * balance, level, experience and highest win in a DBAdapter store. A tap, a free spin or an auto
 * spin calls spin(), which charges the bet, adds experience, rolls the next board into tempMap and
 * starts UpdateUI. That task turns the reels in map, stops them one column at a time and then
 * calls onResetGame on the UI thread. onResetGame scores each active payline with checkWin and
 * counts scatters, pays win * coins, and then either shows the win animation and gamble prompt or
 * schedules the next free or auto spin. onDraw reads the shared map, arr and arrLines state, plus
 * frame counters moved by UpdateUIAm and indexWin, which a Timer steps; cells are numbered 0–14
 * row by row, so cell k sits at row k / 5 and column k % 5.
 */
package com.evnerex.slots.surface;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnerex.slots.PlayGameActivity;
import com.evnerex.slots.ShopActivity;
import com.evnerex.slots.database.DBAdapter;
import com.evnerex.slots.dialog.GambleDialog;
import com.evnerex.slots.utils.CoreLib;
import com.evnerex.slots.utils.GameConstants;
import com.valtatec.egyptianslots.R;
import com.pkxvcwxipy.AdController;
import com.pkxvcwxipy.AdListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class GamePlayView extends View {

    /**
     * paintLine draws the outline and joining segments of the win on show and is recoloured for
     * each win; paintLineHelp draws each active payline while help is on; paintDrawIcons is a
     * default Paint used for every symbol bitmap.
     */
    private Paint paintLine, paintDrawIcons, paintLineHelp;
    private Context mContext;
    /**
     * Read from getWidth and getHeight on the first onDraw only, so every size derived below
     * depends on the view having been laid out before that first draw.
     */
    public int wSurface, hSurface;// width and height of surface
    /**
     * Indexes 0–8 are plain symbols, 9 is the wild and 10 the scatter; map, tempMap and the
     * GameConstants.COINS payout rows all use these same indexes.
     */
    private Bitmap[] btmIcons = new Bitmap[11];
    /**
     * Animation frames: 4 for a winning scatter, 5 for the wild and 4 for the win banner;
     * nScatter, nWild and nYouWin pick the frame to draw.
     */
    private Bitmap[] btmScatter = new Bitmap[4];
    private Bitmap[] btmWild = new Bitmap[5];
    private Bitmap[] btmYouWin = new Bitmap[4];
    private Bitmap btmWin;
    public Bitmap btmBlur;
    /**
     * Top-left corner of the win banner, computed in the first onDraw to centre the scaled banner
     * on the surface.
     */
    private int xWin, yWin;
    /**
     * Loaded from the database in onLoadGame and written back after every charge and payout.
     */
    public int yourCoins;// coins of user
    /**
     * Holds each symbol index 0–10 once; shuffling it and taking its first three entries gives one
     * reel column of three different symbols.
     */
    private ArrayList<Integer> list = new ArrayList<Integer>();// shuffle
    /**
     * Written by createMap at start and by UpdateUI from its background thread while the reels
     * turn; onDraw and checkWin read it.
     */
    private int[][] map = new int[3][5];// map contain bits index of bitmap
    // icons
    private ArrayList<ArrayList<Integer>> arr = new ArrayList<ArrayList<Integer>>();
    /**
     * One entry per line win in checkWin order, holding the five cell numbers of that payline. arr
     * holds the winning cells of each of these, plus a final scatter entry with no partner here,
     * so the two lists share indexes only for line wins.
     */
    private ArrayList<int[]> arrLines = new ArrayList<int[]>();
    /**
     * Position along the payline (0–3) where each line win's run begins, kept in step with
     * arrLines.
     */
    private ArrayList<Integer> arrStart = new ArrayList<Integer>();
    private TextView tvYourCoins, tvWin;
    /**
     * Horizontal offset that centres the five reel columns; onDraw translates the canvas by it, so
     * all later drawing uses x measured from the first reel.
     */
    private int left;
    /**
     * Cell size in pixels; cells are square with side hSurface / 3.
     */
    public int wIcon, hIcon;
    /**
     * Active payline table: each row lists the five cell numbers of one payline, left to right.
     * onResetGame scores every row and showLines draws every row, colouring row i with
     * listColor[i], which has 15 entries.
     */
    public int[][] l;
    /**
     * coins is the bet per line and lines the number of active lines, so a paid spin costs coins *
     * lines; win is the sum of payout values found by checkWin and is paid as win * coins.
     */
    public int coins, lines, win;
    public int highestWin;
    /**
     * Highest per-line bet; each level gained adds 1 and level 100 sets it to 1000000000.
     */
    public int maxCoins = 0;
    /**
     * Set when a spin starts and cleared when its result has been handled; onTouchEvent ignores
     * taps while it is true.
     */
    public boolean isSpin = false;
    /**
     * The entry of arr that onDraw highlights; the Timer advances it and onResetGame puts it back
     * to 0.
     */
    public int indexWin = 0;
    private MediaPlayer mediaPlayerSpin, mediaPlayerWin;
    private PlayGameActivity mPlayGameActivity;
    private TextView tvAutoSpins, tvHighestWin, tvLines, tvCoins;
    private TextView tvLinesLeft, tvLinesRight;
    private TextView tvLevel, tvEx;
    /**
     * ex is raised by lines * bet on each spin and compared with CoreLib.getMaxEx(level) to decide
     * a level-up; the shown code never lowers it.
     */
    public int level, ex, maxEx;
    /**
     * Makes onDraw size the cells and scale the bitmaps only on its first call.
     */
    public boolean isFirst = true;
    private Cursor cursor = null;
    private String userName;
    private DBAdapter dbAdapter;
    /**
     * Runs the task that steps indexWin; onDetachedFromWindow cancels it.
     */
    private Timer timer;
    /**
     * isWin shows the win banner and suppresses line drawing; isWinScatter marks that 3 or more
     * scatters landed, and a tap while it is set spends a free spin instead of coins; isWinAm dims
     * the board and keeps UpdateUIAm looping.
     */
    public boolean isWin = false;
    public boolean isWinScatter = false;
    public boolean isWinAm = false;
    public long timeAnimation = 0;
    /**
     * Animation counters advanced by UpdateUIAm every 100 ms: nScatter wraps at 4, nWild at 5,
     * nYouWin at 8 and is halved to pick one of 4 banner frames, and isBlinkingLine wraps at 5 so
     * a lone win is hidden on one tick in five.
     */
    public int nYouWin, nScatter = 0, nWild = 0, isBlinkingLine;
    /**
     * Collects the cells of each line win that checkWin accepts; spin replaces it with an empty
     * list.
     */
    public ArrayList<Integer> listAm = new ArrayList<Integer>();
    /**
     * Free spins left; a scatter win adds 5, and each one spent runs spin(0), which charges
     * nothing.
     */
    public int freeSpins;
    /**
     * When set, a new paid spin starts by itself after each result; updateLinesCoins clears it
     * once the balance reaches 0.
     */
    public boolean isAutoSpin = false;
    public boolean isPauseGame = false;// if activity pause, stop animation
    // spin
    private int[] listColor = new int[] { Color.parseColor("#F6358A"),
            Color.parseColor("#8E35EF"), Color.parseColor("#D16587"),
            Color.parseColor("#254117"), Color.parseColor("#FFFF00"),
            Color.parseColor("#F87431"), Color.parseColor("#F660AB"),
            Color.parseColor("#FF0000"), Color.parseColor("#ECD672"),
            Color.parseColor("#7F5A58"), Color.parseColor("#817339"),
            Color.parseColor("#827B60"), Color.parseColor("#F88017"),
            Color.parseColor("#C58917"), Color.parseColor("#736AFF") };
    /**
     * Makes onDraw show every active payline until the first spin clears it.
     */
    public boolean isShowHelp = true;
    /**
     * Decides whether a rolled wild or scatter is kept or swapped for another symbol.
     */
    private Random r = new Random();
    /**
     * The constructor fills every cell with 255; swap writes 50 into each column still turning and
     * 255 into each column that has stopped.
     */
    private int[][] ap = new int[3][5];
    /**
     * Cell numbers of every scatter on the board, rebuilt by each onResetGame.
     */
    private ArrayList<Integer> tempScatter = new ArrayList<Integer>();
    private Typeface type;
    private LinearLayout llDialogConfirmGamble;
    private ImageView imgTakeWin, imgGamble;
    private TextView tvWinCoins;
    AnimationDrawable anmTakeWin, anmGamble;
    /**
     * Set when the player answers the gamble prompt, so the prompt's 6-second timeout does not
     * also start the next spin.
     */
    boolean isGamble = false;
    private LinearLayout llDialogGamble;
    private GambleDialog gambleDialog;
    private MediaPlayer mediaPlayerBackground, mediaPlayerClick;
    public int GAMBLE = 1;

    /**
     * The hosting activity must already hold its content view, because the gamble prompt, its
     * animated buttons and its text are looked up there by id.
     */
    public GamePlayView(PlayGameActivity playGameActivity, Context context,
            TextView tvYourCoins, TextView tvWin, TextView tvLevel,
            TextView tvEx, MediaPlayer mediaPlayerBackground,
            TextView tvLinesLeft, TextView tvLinesRight,
            TextView tvAutoSpins, TextView tvHighestWin, TextView tvLines,
            TextView tvCoins, MediaPlayer mediaPlayerSpin,
            MediaPlayer mediaPlayerWin) {
        super(context);
        // The ad counters are static, so each new view starts them again at 0.
        numOfSpin = 0;
        numOfWin = 0;
        this.mediaPlayerSpin = mediaPlayerSpin;
        this.mediaPlayerWin = mediaPlayerWin;
        mPlayGameActivity = playGameActivity;
        this.mContext = context;
        this.tvYourCoins = tvYourCoins;
        this.tvWin = tvWin;
        this.tvLevel = tvLevel;
        this.tvEx = tvEx;
        this.tvLinesLeft = tvLinesLeft;
        this.tvLinesRight = tvLinesRight;
        this.tvAutoSpins = tvAutoSpins;
        this.tvHighestWin = tvHighestWin;
        this.tvLines = tvLines;
        this.tvCoins = tvCoins;

        type = Typeface.createFromAsset(mContext.getAssets(),
                GameConstants.FONT);

        llDialogConfirmGamble = (LinearLayout) playGameActivity
                .findViewById(R.id.lldialogconfirmgamble);
        imgTakeWin = (ImageView) playGameActivity.findViewById(R.id.imgTakeWin);
        imgGamble = (ImageView) playGameActivity.findViewById(R.id.imgGamble);
        tvWinCoins = (TextView) playGameActivity.findViewById(R.id.tvwincoins);
        tvWinCoins.setTypeface(type);

        imgTakeWin.setBackgroundResource(R.drawable.take_win_animation);
        anmTakeWin = (AnimationDrawable) imgTakeWin.getBackground();
        // Starting the AnimationDrawable is posted to the view's queue, since an AnimationDrawable
        // started before its view is attached to a window generally stays on its first frame.
        imgTakeWin.post(new Runnable() {

            @Override
            public void run() {
                anmTakeWin.start();
            }
        });

        imgGamble.setBackgroundResource(R.drawable.gamble_animation);
        anmGamble = (AnimationDrawable) imgGamble.getBackground();
        imgGamble.post(new Runnable() {

            @Override
            public void run() {
                anmGamble.start();
            }
        });

        llDialogGamble = (LinearLayout) playGameActivity
                .findViewById(R.id.lldialoggamble);
        gambleDialog = new GambleDialog(playGameActivity, llDialogGamble);
        this.mediaPlayerBackground = mediaPlayerBackground;
        // Click sound for the gamble prompt's buttons; it is kept for the life of the view.
        mediaPlayerClick = MediaPlayer.create(mContext, R.raw.click);

        SharedPreferences mSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        // The stored user name keys every DBAdapter read and write in this view; "NULL" is used
        // when none is stored.
        userName = mSharedPreferences.getString("USER", "NULL");

        dbAdapter = new DBAdapter(context);
        // Opened once and left open; every balance, level, experience and highest-win update goes
        // through this adapter.
        dbAdapter.open();

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 5; j++) {
                ap[i][j] = 255;
            }
        }

        // onLoadGame reads the balance through dbAdapter and userName, so it must stay after both
        // are set.
        onLoadGame(context);

        // cycle through the winning lines every 500 ms
        timer = new Timer();
        // Runs on the timer thread, not the UI thread, and moves indexWin to the next win every
        // 500 ms, back to the first one when it passes the last (arr may shrink meanwhile).
        // onDraw guards its reads with IndexOutOfBoundsException handlers, because
        // indexWin can reach an arr entry with no matching arrLines entry.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Only steps while the last result paid a line win; after a loss or a scatter-only
                // win, win is 0 and indexWin stays at 0.
                if (win > 0) {
                    indexWin++;
                    if (indexWin >= arr.size()) {
                        indexWin = 0;
                    }
                }
            }
        }, 0, 500);
    }

    // update images to use
    public void onLoadResources(Context context) {
        // Loads the full-size bitmaps; the first onDraw swaps each for a copy scaled to the cell
        // or surface, so the source sizes matter only for the banners' aspect ratio.
        btmWin = CoreLib.getBitmapFromAsset(context, "images/youwin.png");
        btmIcons[0] = CoreLib.getBitmapFromAsset(context,
                "images/icons/box.png");
        btmIcons[1] = CoreLib.getBitmapFromAsset(context,
                "images/icons/octopus.png");
        btmIcons[2] = CoreLib.getBitmapFromAsset(context,
                "images/icons/paper.png");
        btmIcons[3] = CoreLib.getBitmapFromAsset(context,
                "images/icons/pearl.png");
        btmIcons[4] = CoreLib.getBitmapFromAsset(context,
                "images/icons/purple_fish.png");
        btmIcons[5] = CoreLib.getBitmapFromAsset(context,
                "images/icons/red_octopus.png");
        btmIcons[6] = CoreLib.getBitmapFromAsset(context,
                "images/icons/starfish.png");
        btmIcons[7] = CoreLib.getBitmapFromAsset(context,
                "images/icons/wheel.png");
        btmIcons[8] = CoreLib.getBitmapFromAsset(context,
                "images/icons/yellow_fish.png");
        btmIcons[9] = CoreLib.getBitmapFromAsset(context,
                "images/icons/wild.png");
        btmIcons[10] = CoreLib.getBitmapFromAsset(context,
                "images/icons/scatter.png");
        // Frame files are numbered from 1, so frame i comes from the file numbered i + 1.
        for (int i = 0; i < 4; i++) {
            btmScatter[i] = CoreLib.getBitmapFromAsset(context,
                    "images/icons/scatter_" + String.valueOf(i + 1) + ".png");
        }
        for (int i = 0; i < 5; i++) {
            btmWild[i] = CoreLib.getBitmapFromAsset(context,
                    "images/icons/wild_" + String.valueOf(i + 1) + ".png");
        }

        for (int i = 0; i < 4; i++) {
            btmYouWin[i] = CoreLib.getBitmapFromAsset(context,
                    "images/icons/youwin_" + String.valueOf(i + 1) + ".png");
        }

        btmBlur = CoreLib.getBitmapFromAsset(context,
                "images/icons/blur.png");
    }

    // start game
    public void onLoadGame(Context context) {

        // create sound for game
        mediaPlayerWin = MediaPlayer.create(context, R.raw.win);

        // The bitmaps must be loaded before the first onDraw, which scales them.
        onLoadResources(context);

        // shuffle 11 image from 0 to 10
        for (int i = 0; i < 11; i++) {
            // Appends rather than resets, so list holds 11 entries only because the constructor
            // calls onLoadGame once.
            list.add(new Integer(i));
        }

        // get username and money of user
        cursor = dbAdapter.getAll();
        // The balance comes back as text and is parsed; a value that is not a number makes
        // Integer.parseInt throw, and here that happens inside the constructor.
        yourCoins = Integer.parseInt(dbAdapter.getUser(userName, cursor)
                .getCoin());
        cursor.close();

        // paint when draw image
        paintLine = new Paint();
        paintLine.setStrokeWidth(4);
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setColor(Color.parseColor("#aec200"));

        paintDrawIcons = new Paint();

        paintLineHelp = new Paint();
        paintLineHelp.setStrokeWidth(4);
        paintLineHelp.setStyle(Paint.Style.STROKE);
        paintLineHelp.setColor(Color.parseColor("#aec200"));

        // when start game, random map
        createMap();

    }

    // create map when user spin
    public void createMap() {
        // Each column gets three different symbols because they come from three positions of one
        // shuffle; only the starting board is built here, and later boards come from spin.
        for (int i = 0; i < 5; i++) {
            Collections.shuffle(list);
            for (int j = 0; j < 3; j++) {
                map[j][i] = list.get(j);
            }
        }
    }

    // spin image
    public void spin(int coinsbet) {

        // A new spin player is built for each spin, and the previous one is released first so only
        // one holds audio resources.
        if (mediaPlayerSpin != null) {
            mediaPlayerSpin.release();
        }
        mediaPlayerSpin = MediaPlayer.create(mContext, R.raw.spin);
        SharedPreferences shared = PreferenceManager
                .getDefaultSharedPreferences(mContext);

        // Sound is on unless GameConstants.SOUND has been stored as false.
        boolean flag = shared.getBoolean(GameConstants.SOUND, true);
        if (flag) {
            try {
                mediaPlayerSpin.start();
            } catch (Exception e) {

            }
        }

        // Experience grows by the amount staked, for example 50 for 10 lines at 5 coins; spin(0)
        // adds none.
        ex = ex + lines * coinsbet;

        // One spin can raise the level by at most 1, even when ex passes more than one threshold.
        if (ex >= CoreLib.getMaxEx(level) && level < 100) {
            level += 1;
            maxCoins += 1;
            dbAdapter.updateLevel(userName, "" + level);
            tvLevel.setText(level + "");
            // effect when level up
            new LevelUp().execute();
            // Only reaching level 2 queues the level-up dialog; later levels show just the star
            // flash.
            if (level == 2) {
                this.isLevelUp = true;
            }
        } else if (level == 100) {// level 100 -> maxbet infinity
            maxCoins = 1000000000;
        }
        tvEx.setText(ex + " / " + CoreLib.getMaxEx(level));
        dbAdapter.updateExperience(userName, "" + ex);

        // A spin the player starts right after a scatter win uses up one free spin and costs
        // nothing, because coinsbet is zeroed before the coins are deducted below. The free-spin
        // paths pass 0 and have already counted their spin.
        if (isWinScatter && coinsbet > 0) {
            tvWin.setText("WIN $ 0");
            freeSpins--;
            tvAutoSpins.setText("" + freeSpins);
            coinsbet = 0;
        }

        // Resets the win animation and ends any running UpdateUIAm loop, whose while test reads
        // isWinAm.
        nScatter = 0;
        nWild = 0;
        nYouWin = 0;
        isWinAm = false;
        listAm = new ArrayList<Integer>();

        // Background music pauses for the spin and restarts from onResetGame, or from its delayed
        // callback, once the result is in.
        mediaPlayerBackground.pause();
        isWin = false;
        isWinScatter = false;
        isShowHelp = false;
        // For example, 10 lines at 5 coins take 50 from the balance; a coinsbet of 0 leaves it
        // unchanged.
        yourCoins = yourCoins - lines * coinsbet;
        dbAdapter.updateUser(userName, "" + yourCoins);
        tvYourCoins.setText("$" + CoreLib.formatCoins("" + yourCoins));
        tvWin.setText("WIN $ 0");
        // clean array
        arr.clear();

        // roll the next reels
        for (int i = 0; i < 5; i++) {
            // The next board is built in tempMap; UpdateUI copies each column into map as that
            // reel stops.
            Collections.shuffle(list);
            for (int j = 0; j < 3; j++) {
                tempMap[j][i] = list.get(j);

                // A rolled wild stays only when nextInt(6) gives 0 or 1, 2 chances in 6. Otherwise
                // it becomes the symbol at shuffle position 5–8 of this column, which may be the
                // scatter, and the scatter check below then applies to it.
                if (tempMap[j][i] == 9) {
                    int tempProbability = r.nextInt(6);
                    if (tempProbability > 1) {
                        try {
                            tempMap[j][i] = list.get(tempProbability + 3);
                        } catch (Exception e) {
                        }
                    }
                }

                // A rolled scatter stays when nextInt(7) gives 0–3, 4 chances in 7. Otherwise it
                // becomes the symbol at shuffle position 8–10; that value is not checked again, so
                // it may be the wild.
                if (tempMap[j][i] == 10) {
                    int tempProbability = r.nextInt(7);
                    if (tempProbability >= 4) {
                        try {
                            tempMap[j][i] = list.get(tempProbability + 4);
                        } catch (Exception e) {
                        }
                    }
                }
            }

        }

        // Plain execute uses AsyncTask's serial queue, so the reel animation starts only after a
        // LevelUp task queued above has finished its three 100 ms flashes.
        new UpdateUI().execute();

        // show an ad after every 10 wins
        numOfSpin++;
        // numOfWin counts accepted line wins and is checked before this spin is scored. The ad
        // shows only when the count sits exactly on a multiple of 10; a jump from 9 to 11 passes
        // 10 and waits for a later multiple.
        if (numOfWin > 0) {
            if (numOfWin % 10 == 0) {
                createLeadboltAds();
                numOfWin = 0;
            }
        }
        Log.i("hackyhack", "button spin clicked");
        // spinCount is a static counter on PlayGameActivity; every seventh spin, free spins
        // included, asks the activity for an interstitial.
        PlayGameActivity.spinCount++;
        if (PlayGameActivity.spinCount % 7 == 0) {
            PlayGameActivity.self.admobInterstitial();
        }
    }

    /**
     * Static, so the counts are shared by every GamePlayView in the process and reset by each new
     * constructor.
     */
    public static int numOfSpin = 0;
    public static int numOfWin = 0;
    /**
     * Latest ad controller, built when the win-count check in spin fires.
     */
    public static AdController myControllerForm;
    public static ArrayList<Integer> temp = new ArrayList<Integer>();

    // draw when invalidate
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Sizing waits for the first draw because getWidth and getHeight return 0 before layout.
        if (isFirst) {
            isFirst = false;

            // get width and height surface
            wSurface = getWidth();
            hSurface = getHeight();

            // icon height = height surface / 3
            hIcon = hSurface / 3;
            // Example: a 1280 x 720 view gives hIcon = wIcon = 240 and left = (1280 - 1200) / 2 =
            // 40, so the reels fill the full height and sit centred.
            wIcon = hIcon;

            // width of all icon + distance alignright/alignleft = width surface
            left = (wSurface - hIcon * 5) / 2;

            int leng = btmIcons.length;

            // create a new icon with changed size
            for (int i = 0; i < leng; i++) {
                // Each bitmap is replaced by its scaled copy, so this block must run exactly once,
                // which isFirst ensures.
                btmIcons[i] = Bitmap.createScaledBitmap(btmIcons[i], wIcon,
                        wIcon, true);
            }

            for (int i = 0; i < 4; i++) {
                btmScatter[i] = Bitmap.createScaledBitmap(btmScatter[i], wIcon,
                        wIcon, true);
            }

            for (int i = 0; i < 5; i++) {
                btmWild[i] = Bitmap.createScaledBitmap(btmWild[i], wIcon,
                        wIcon, true);
            }

            btmBlur = Bitmap.createScaledBitmap(btmBlur, wIcon,
                    wIcon, true);

            // The banner is scaled to the surface width with its height kept in proportion; for
            // example 800 x 200 on a 1280 x 720 view becomes 1280 x 320, so xWin is 0 and yWin =
            // (720 - 320) / 2 = 200.
            btmWin = Bitmap.createScaledBitmap(btmWin, wSurface, btmWin
                    .getHeight() * wSurface / btmWin.getWidth(), true);
            xWin = (wSurface - btmWin.getWidth()) / 2;
            yWin = (hSurface - btmWin.getHeight()) / 2;
            for (int i = 0; i < 4; i++) {
                btmYouWin[i] = Bitmap.createScaledBitmap(btmYouWin[i],
                        wSurface, btmYouWin[i].getHeight() * wSurface
                                / btmYouWin[i].getWidth(), true);
            }
        }

        // translate
        canvas.save();
        // From here on, column c starts at x = c * wIcon and row r at y = r * hIcon + n.
        canvas.translate(left, 0);

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 5; j++) {
                // draw image
                canvas.drawBitmap(btmIcons[map[i][j]], wIcon * j, hIcon * i
                        + n, paintDrawIcons);
            }
        }

        // After a win the whole board is dimmed with the blur bitmap; the code below redraws the
        // highlighted win's cells on top so they stand out.
        if (isWinAm) {

            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 5; j++) {
                    // draw image
                    canvas.drawBitmap(btmBlur, wIcon * j, hIcon * i
                            + n, paintDrawIcons);
                }
            }
        }

        // draw right over
        if (isWin) {
            // nYouWin runs 0–7, so each of the 4 banner frames stays on screen for two 100 ms
            // ticks.
            canvas.drawBitmap(btmYouWin[nYouWin / 2], xWin, yWin, null);
        }

        // if result, not draw lines and rectangle
        try {
            // if you win, not draw
            if (isWin) {
                // While the banner is shown, no payline or cell outline is drawn.
                return;
            }
            // With a single win, the tick where isBlinkingLine is 0 skips its highlight, which
            // makes it blink.
            if (arr.size() == 1 && this.isBlinkingLine == 0) {
                return;
            }

            // When arr is empty, arr.get(0) throws here and the handler below skips all line
            // drawing; that is how a losing board ends up with no lines.
            for (int k = 0; k < arr.get(indexWin).size(); k++) {
                int kk = arr.get(indexWin).get(k);
                // Scatter cells of the current win get the current scatter frame. For a scatter
                // win this is all that is drawn here, since the arrLines lookup that follows
                // throws for that entry.
                if (map[kk / 5][kk % 5] == 10) {
                    canvas.drawBitmap(btmScatter[nScatter], kk % 5
                            * wIcon, kk / 5 * hIcon + n, paintDrawIcons);
                }
            }

            // Redraws the payline's five plain icons over the blur.
            for (int u = 0; u < arrLines.get(indexWin).length; u++) {
                int indexDraw = arrLines.get(indexWin)[u];
                canvas.drawBitmap(btmIcons[map[indexDraw / 5][indexDraw % 5]],
                        indexDraw % 5 * wIcon, indexDraw / 5
                                * hIcon + n, paintDrawIcons);
            }

            // Draws the same five cells again, using the current animated frame where a cell holds
            // a scatter or wild.
            for (int k = 0; k < 5; k++) {
                int kk = arrLines.get(indexWin)[k];
                if (map[kk / 5][kk % 5] == 10) {
                    canvas.drawBitmap(btmScatter[nScatter], kk % 5
                            * wIcon, kk / 5 * hIcon + n, paintDrawIcons);
                } else if (map[kk / 5][kk % 5] == 9) {
                    canvas.drawBitmap(btmWild[nWild], kk % 5
                            * wIcon, kk / 5 * hIcon + n, paintDrawIcons);
                } else {
                    canvas.drawBitmap(btmIcons[map[kk / 5][kk % 5]], kk % 5
                            * wIcon, kk / 5 * hIcon + n, paintDrawIcons);
                }
            }

            // The colour is chosen by win index, so each win keeps one colour as the Timer cycles
            // through them.
            if (arr.size() > 0 && indexWin < arrLines.size()) {
                paintLine.setColor(listColor[indexWin]);
                // Lead-in from the reels' left edge to the centre of the line's first cell; the
                // next call draws the lead-out from the last cell's centre to that cell's right
                // edge.
                canvas.drawLine(0, arrLines.get(indexWin)[0] / 5 * hIcon
                        + hIcon / 2, arrLines.get(indexWin)[0] % 5 * wIcon
                        + wIcon / 2, arrLines.get(indexWin)[0] / 5 * hIcon
                        + hIcon / 2, paintLine);
                canvas.drawLine(arrLines.get(indexWin)[4] % 5 * wIcon + wIcon
                        / 2, arrLines.get(indexWin)[4] / 5 * hIcon + hIcon / 2,
                        arrLines.get(indexWin)[4] % 5 * wIcon + wIcon,
                        arrLines.get(indexWin)[4] / 5 * hIcon + hIcon / 2,
                        paintLine);
                // Centre-to-centre segments join the five cells of the payline.
                for (int j = 1; j < arrLines.get(indexWin).length; j++) {
                    // start line
                    canvas.drawLine(arrLines.get(indexWin)[j - 1] % 5 * wIcon
                        + wIcon / 2, arrLines.get(indexWin)[j - 1] / 5 * hIcon
                        + hIcon / 2, arrLines.get(indexWin)[j] % 5 * wIcon
                        + wIcon / 2, arrLines.get(indexWin)[j] / 5 * hIcon
                        + hIcon / 2, paintLine);
                }

                // draw line near check win to have some space
                for (int j = 1; j < arrLines.get(indexWin).length; j++) {
                    // Second pass over each segment, drawn between cell borders inset by 7 px:
                    // same row joins right edge to left edge at mid height, a step down joins
                    // bottom-right to top-left, and a step up joins top-right to bottom-left.
                    if (arrLines.get(indexWin)[j] / 5 == arrLines
                            .get(indexWin)[j -1] / 5) {
                        canvas.drawLine(arrLines.get(indexWin)[j -1] % 5 * wIcon
                                + wIcon - 7, arrLines.get(indexWin)[j -1]
                                / 5 * hIcon + hIcon / 2, arrLines.get(indexWin)[j]
                                % 5 * wIcon + 7, arrLines.get(indexWin)[j]
                                / 5 * hIcon + hIcon / 2, paintLine);
                    } else if (arrLines.get(indexWin)[j] / 5 > arrLines
                            .get(indexWin)[j - 1] / 5) {
                        canvas.drawLine(arrLines.get(indexWin)[j - 1] % 5 * wIcon
                                + wIcon - 7, arrLines.get(indexWin)[j - 1]
                                / 5 * hIcon + hIcon - 7,
                                arrLines.get(indexWin)[j] % 5 * wIcon + 7,
                                arrLines.get(indexWin)[j] / 5 * hIcon + 7,
                                paintLine);
                    } else if (arrLines.get(indexWin)[j] / 5 < arrLines
                            .get(indexWin)[j - 1] / 5) {
                        canvas.drawLine(arrLines.get(indexWin)[j - 1] % 5 * wIcon
                                + wIcon - 7, arrLines.get(indexWin)[j - 1]
                                / 5 * hIcon + 7, arrLines.get(indexWin)[j] % 5
                                * wIcon + 7, arrLines.get(indexWin)[j] / 5
                                * hIcon + hIcon - 7, paintLine);
                    } else {
                        canvas.drawLine(arrLines.get(indexWin)[j - 1] % 5 * wIcon
                                + wIcon / 2, arrLines.get(indexWin)[j - 1] / 5
                                * hIcon + hIcon / 2, arrLines.get(indexWin)[j]
                                % 5 * wIcon + wIcon / 2,
                                arrLines.get(indexWin)[j] / 5 * hIcon + hIcon / 2,
                                paintLine);
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {

        }

        try {
            // draw rect
            if (arr.size() > 0 && indexWin < arr.size()) {
                for (int j = 0; j < arr.get(indexWin).size(); j++) {
                    paintLine.setColor(listColor[indexWin]);
                    // Outlines each cell of the current win, 7 px inside the cell, in that win's
                    // colour; unlike the line drawing above, this also runs for the scatter entry.
                    canvas.drawRect(arr.get(indexWin).get(j) % 5 * wIcon + 7,
                            arr.get(indexWin).get(j) / 5 * hIcon + 7,
                            arr.get(indexWin).get(j) % 5 * wIcon + wIcon - 7,
                            arr.get(indexWin).get(j) / 5 * hIcon + hIcon - 7,
                            paintLine);
                }
            }

        } catch (IndexOutOfBoundsException e) {

        }

        // Help lines draw over everything else until the first spin turns isShowHelp off.
        if (isShowHelp) {
            showLines(canvas);
        }
        canvas.restore();

    }

    /**
     * Evaluates the finished spin: collects winning lines and scatters, pays
     * out the win and schedules what comes next.
     */
    public void onResetGame() {
        // Runs on the UI thread from UpdateUI.onPostExecute once all five reels have stopped, so
        // map holds the final board.
        win = 0;
        indexWin = 0;
        // clear all before check win
        arr.clear();
        arrStart.clear();
        arrLines.clear();
        tempScatter.clear();

        // l must be set before the first spin ends. Each row is passed as a new array because
        // checkWin stores that array in arrLines, so the shared payline table itself is never held
        // there.
        for (int i = 0; i < l.length; i++) {
            checkWin(new int[] { l[i][0], l[i][1], l[i][2], l[i][3], l[i][4] });
        }

        // check scatter win
        for (int i = 0; i < 3; i++) {
            // Scatters count anywhere on the board, not only on paylines.
            for (int j = 0; j < 5; j++) {
                if (map[i][j] == 10) {
                    // 10 is scatter
                    tempScatter.add(i * 5 + j);
                }
            }
        }

        // Three or more scatters add one arr entry holding all their cells, plus 5 free spins;
        // they add nothing to win, so a round won by scatters alone pays 0 coins.
        if (tempScatter.size() >= 3) {
            arr.add(tempScatter);
            isWinScatter = true;
            freeSpins += 5;
            tvAutoSpins.setText(String.valueOf(freeSpins));
        } else {
            isWinScatter = false;
        }

        // check and update max win
        tvWin.setText("WIN $ " + (win * coins));
        // For example, win 12 at 5 coins per line pays 60, credited and saved now, before any
        // gamble choice.
        yourCoins += (win * coins);
        dbAdapter.updateUser(userName, "" + yourCoins);

        // arr is non-empty after any line win or scatter win.
        if (arr.size() > 0) {

            // highestWin tracks the largest coin payout, win * coins, not the raw win value.
            if ((win * coins) > highestWin) {
                highestWin = win * coins;
                dbAdapter.updateHighestWin(userName, "" + highestWin);
                tvHighestWin.setText("Highest Win: $" + highestWin);
            }

            SharedPreferences shared = PreferenceManager
                    .getDefaultSharedPreferences(mContext);
            boolean flag = shared.getBoolean(GameConstants.SOUND, true);
            if (flag) {
                try {
                    mediaPlayerWin.start();
                } catch (Exception e) {

                }

            }
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                }
            }, 0);

            // The win banner shows for 1.5 s. After that the gamble prompt appears, unless the
            // only win was a scatter (arr.size() == 1). In that case the first free spin starts
            // without a prompt.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    isWin = false;
                    SharedPreferences shared = PreferenceManager
                            .getDefaultSharedPreferences(mContext);
                    boolean flag = shared
                            .getBoolean(GameConstants.SOUND, true);
                    if (flag) {
                        mediaPlayerBackground.start();
                    }
                    try {
                        if (!isWinScatter) {
                            createDialogGamble();
                        } else {
                            if ((isWinScatter) && (arr.size() > 1)) {
                                createDialogGamble();
                            }

                        }
                        postInvalidate();
                    } catch (Exception e) {

                    }
                    isSpin = false;
                    if (isWinScatter && arr.size() == 1) {
                        freeSpins--;
                        tvAutoSpins.setText("" + freeSpins);
                        spin(0);
                        isSpin = true;
                    }
                }
            }, 1500);

            // The delayed callback above clears isWin 1.5 s later, which ends the banner; isWinAm
            // stays set, keeping the board dimmed and animating until the next spin.
            isWin = true;
            isWinAm = true;
            // It loops until the next spin, so it runs beside the serial AsyncTask queue, not in it.
            new UpdateUIAm().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // No win: the spin is over at once, and the next action depends on pending free spins,
            // auto spin or a queued level-up.
            isSpin = false;
            SharedPreferences shared = PreferenceManager
                    .getDefaultSharedPreferences(mContext);
            boolean flag = shared.getBoolean(GameConstants.SOUND, true);
            if (flag) {
                mediaPlayerBackground.start();
            }

            // Pending free spins take priority over auto spin; each starts 1 s later through
            // spin(0).
            if (freeSpins > 0) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        tvWin.setText("WIN $ 0");
                        freeSpins--;
                        tvAutoSpins.setText("" + freeSpins);
                        spin(0);
                        isSpin = true;
                    }
                }, 1000);
            } else if (isAutoSpin) {

                // isSpin was cleared just above, so this branch posts the next paid spin 300 ms
                // later.
                if (!isSpin) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            isSpin = false;
                            tvWin.setText("WIN $ 0");
                            spin(coins);
                            isSpin = true;
                        }
                    }, 300);
                } else {
                    isSpin = false;
                }

            } else {
                // With no free or auto spin pending, a queued level-up dialog opens now.
                if (isLevelUp) {
                    createDialogLevelUp();
                }
                isSpin = false;
            }

        }

        // Runs after every result; updateLinesCoins then lowers the bet if the balance no longer
        // covers it, or opens the out-of-coins dialog at 0.
        tvYourCoins.setText("$" + CoreLib.formatCoins("" + yourCoins));
        updateLinesCoins();
        postInvalidate();
    }

    // effect when level up
    public class LevelUp extends AsyncTask<Void, Void, Void> {
        /**
         * Flashes the three star drawables on tvLevel, 100 ms apart, then sets the first one back.
         */
        int[] temp = { R.drawable.menu_xp_star, R.drawable.menu_xp_star_lvl2,
                R.drawable.menu_xp_star_lvl3 };
        int i = 0;

        @Override
        protected Void doInBackground(Void... params) {
            while (i < 3) {
                publishProgress();
                i++;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            tvLevel.setBackgroundResource(R.drawable.menu_xp_star);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            // onProgressUpdate runs later on the UI thread, when i may already have been raised to
            // 3, so this check keeps temp[i] in range.
            if (i < 3)
                tvLevel.setBackgroundResource(temp[i]);
        }
    }

    /**
     * Drives every win animation: every 100 ms it advances the frame counters and invalidates the
     * view, until spin clears isWinAm.
     */
    public class UpdateUIAm extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            while (isWinAm) {
                // While the game is paused, the counters stay where they are.
                if (!isPauseGame) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }

                    nScatter = (nScatter + 1) % 4;
                    nWild = (nWild + 1) % 5;
                    isBlinkingLine = (isBlinkingLine + 1) % 5;
                    nYouWin = (nYouWin + 1) % 8;

                    publishProgress();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            invalidate();
        }
    }

    public class UpdateUI extends AsyncTask<Void, Void, Void> {

        /**
         * time counts steps 0–70; sleep is the delay before each step, falling by 5 ms per step
         * from 145 to 50; start is the first column that is still turning.
         */
        private int time = 0, sleep = 150, start = 0;

        @Override
        protected Void doInBackground(Void... params) {
            // 71 steps in all: 20 steps sleeping 145 down to 50 ms (1950 ms) and then 51 steps at
            // 50 ms (2550 ms), so the reels turn for about 4.5 s.
            while (time <= 70) {
                if (!isPauseGame) {

                    // n is the vertical offset onDraw adds to every row; this task keeps it at 0.
                    n = 0;
                    if (sleep > 50) {
                        sleep -= 5;
                    }
                    try {
                        Thread.sleep(sleep);
                    } catch (InterruptedException e) {
                    }
                    // Reels stop left to right, one every 10 steps. At step 30 column 0 takes its
                    // final symbols from tempMap and start becomes 1, so swap turns only columns
                    // 1–4. At step 70 column 4 stops and swap(5) moves nothing.
                    if (time == 70) {
                        start = 5;
                        map[0][4] = tempMap[0][4];
                        map[1][4] = tempMap[1][4];
                        map[2][4] = tempMap[2][4];
                    } else if (time == 60) {
                        start = 4;
                        map[0][3] = tempMap[0][3];
                        map[1][3] = tempMap[1][3];
                        map[2][3] = tempMap[2][3];
                    } else if (time == 50) {
                        start = 3;
                        map[0][2] = tempMap[0][2];
                        map[1][2] = tempMap[1][2];
                        map[2][2] = tempMap[2][2];
                    } else if (time == 40) {
                        start = 2;
                        map[0][1] = tempMap[0][1];
                        map[1][1] = tempMap[1][1];
                        map[2][1] = tempMap[2][1];
                    } else if (time == 30) {
                        start = 1;
                        map[0][0] = tempMap[0][0];
                        map[1][0] = tempMap[1][0];
                        map[2][0] = tempMap[2][0];
                    }
                    // Each step moves every column still turning up by one row, which is what the
                    // player sees as the reel spinning.
                    swap(start);
                    time++;
                    // Leads to one invalidate on the UI thread per step.
                    publishProgress();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            time = 0;
            try {
                // Silences the spin sound once the reels stop, before onResetGame scores the final
                // board.
                mediaPlayerSpin.stop();
            } catch (Exception e) {

            }
            onResetGame();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            invalidate();
        }
    }

    /**
     * Board for the spin in progress, filled by spin and copied into map one column at a time by
     * UpdateUI.
     */
    private int[][] tempMap = new int[3][5];
    /**
     * Queues the level-up dialog; only reaching level 2 sets it, and each dialog that opens clears
     * it.
     */
    public boolean isLevelUp = false;
    private int n = 0;

    // check win each line
    public void checkWin(int[] input) {

        // t holds the symbols under the payline's five cells, left to right.
        int[] t = new int[] { map[input[0] / 5][input[0] % 5],
                map[input[1] / 5][input[1] % 5], map[input[2] / 5][input[2] % 5],
                map[input[3] / 5][input[3] % 5], map[input[4] / 5][input[4] % 5] };

        // Looks for a run of 3 or more starting at any of the first four positions, not only on
        // the first reel; a run never starts on a scatter or contains one. Example: cells 5–9
        // showing [3, 3, 9, 3, 1] give a run of four from position 0 and add COINS[3][2].
        for (int i = 0; i < t.length - 1; i++) {
            if (t[i] == 10)// 10 is scatter
            {
                continue;
            }
            ArrayList<Integer> temp = new ArrayList<Integer>();
            temp.add(input[i]);
            for (int j = i + 1; j < t.length; j++) {
                // A wild extends any run; a run that starts on a wild continues only through more
                // wilds, because t[i] is then 9.
                if ((t[j] == t[i] || t[j] == 9) && t[j] != 10) {
                    // add j + 1
                    temp.add(input[j]);
                } else {

                    // A run that ends early counts only if it has 3 or more cells; shorter runs
                    // are dropped.
                    if (temp.size() > 2) {

                        boolean isOK = true;
                        // A group that CoreLib.equals matches against arr is not paid again.
                        if (CoreLib.equals(temp, arr)) {
                            isOK = false;
                        }
                        if (isOK) {
                            for (int k = 0; k < temp.size(); k++) {
                                Log.e("win line", String.valueOf(temp.get(k)));
                                listAm.add(temp.get(k));
                            }
                            // The payout column is run length - 2, so runs of 3, 4 and 5 read
                            // columns 1, 2 and 3 of that symbol's row.
                            win += GameConstants.COINS[t[i]][temp.size() - 2];
                            arr.add(temp);
                            arrStart.add(i);
                            arrLines.add(input);
                            numOfWin++;
                        }

                        Log.e("win_result", "arrStart=" + arrStart + " arr="
                                + arr);
                    }
                    // Scanning resumes at j because of the outer i++; since a payline has five
                    // cells, it yields at most one win.
                    i = j - 1;
                    break;
                }

                // Reaching the last cell with no mismatch closes the run here, with the same
                // checks as above.
                if (j == t.length - 1) {
                    if (temp.size() > 2) {

                        boolean isOK = true;
                        if (CoreLib.equals(temp, arr)) {
                            isOK = false;
                        }
                        if (isOK) {
                            for (int k = 0; k < temp.size(); k++) {
                                Log.e("win line", String.valueOf(temp.get(k)));
                                listAm.add(temp.get(k));
                            }
                            win += GameConstants.COINS[t[i]][temp.size() - 2];
                            arrStart.add(i);
                            arr.add(temp);
                            arrLines.add(input);
                            numOfWin++;
                        }

                        Log.e("win_result", "arrStart=" + arrStart + " arr="
                                + arr);
                    }
                    i = j - 1;
                    break;
                }

            }
        }

    }

    // spin on touch

    public boolean onTouchEvent(MotionEvent event) {
        // Every ACTION_DOWN is consumed, so the view keeps receiving the rest of the gesture; a
        // tap anywhere on the reels starts a spin when none is running.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (!isSpin) {
                // check input coins: lower the bet to the balance, or offer coins when none are left
                if ((coins * lines) > yourCoins) {
                    // With a positive balance, the spin below then uses the bet that
                    // updateLinesCoins has lowered.
                    updateLinesCoins();
                    if (yourCoins <= 0)
                        return true;
                }

                spin(coins);
                // Set after spin() returns and left true until the result has been handled.
                isSpin = true;
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    // show lines when user click help
    public void showLines(Canvas canvas) {

        // Row i of the payline table is drawn in listColor[i].
        for (int i = 0; i < l.length; i++) {
            paintLineHelp.setColor(listColor[i]);
            // segments between the five cells of the line
            for (int j = 1; j < 5; j++) {
                canvas.drawLine(l[i][j - 1] % 5 * wIcon + wIcon / 2, l[i][j - 1]
                        / 5 * hIcon + hIcon / 2, l[i][j] % 5 * wIcon + wIcon
                        / 2, l[i][j] / 5 * hIcon + hIcon / 2, paintLineHelp);
            }
            // Lead-in from the reels' left edge and lead-out to the last cell's right edge, as
            // onDraw does for a win.
            canvas.drawLine(0, l[i][0] / 5 * hIcon + hIcon / 2,
                    l[i][0] % 5 * wIcon + wIcon / 2, l[i][0] / 5 * hIcon
                            + hIcon / 2, paintLineHelp);
            canvas.drawLine(l[i][4] % 5 * wIcon + wIcon / 2, l[i][4] / 5
                    * hIcon + hIcon / 2, l[i][4] % 5 * wIcon + wIcon, l[i][4]
                    / 5 * hIcon + hIcon / 2, paintLineHelp);
        }
    }

    // clear line when tap place else, screen
    public void clearLine() {
        // clean win line
        arr.clear();
        // Clearing arr also makes onDraw's lookups throw, so no line or outline is drawn until the
        // next win.
        isWin = false;
        isWinScatter = false;
        arrStart.clear();
        arrLines.clear();
    }

    // call when button max clicked
    public void getBetMax() {
        // Example: maxCoins 3 at 15 lines needs 45; with a balance of 40 the bet comes from
        // CoreLib.max instead, read as lines then coins.
        if ((maxCoins * 15) <= yourCoins) {
            lines = 15;
            coins = maxCoins;
        } else { // pick the highest affordable bet and its lines
            int[] temp = CoreLib.max(15, maxCoins, yourCoins);
            lines = temp[0];
            coins = temp[1];
            // The line count selects GameConstants.LINES1 to LINES15 as the payline table that is
            // scored and drawn from then on.
            switch (lines) {
            case 1:
                l = GameConstants.LINES1;
                break;
            case 2:
                l = GameConstants.LINES2;
                break;
            case 3:
                l = GameConstants.LINES3;
                break;
            case 4:
                l = GameConstants.LINES4;
                break;
            case 5:
                l = GameConstants.LINES5;
                break;
            case 6:
                l = GameConstants.LINES6;
                break;
            case 7:
                l = GameConstants.LINES7;
                break;
            case 8:
                l = GameConstants.LINES8;
                break;
            case 9:
                l = GameConstants.LINES9;
                break;
            case 10:
                l = GameConstants.LINES10;
                break;
            case 11:
                l = GameConstants.LINES11;
                break;
            case 12:
                l = GameConstants.LINES12;
                break;
            case 13:
                l = GameConstants.LINES13;
                break;
            case 14:
                l = GameConstants.LINES14;
                break;
            case 15:
                l = GameConstants.LINES15;
                break;
            }
        }
    }

    /**
     * Rotates each column from start to 4 up by one row, wrapping row 0's symbol to row 2; columns
     * before start have stopped and are left in place.
     */
    public void swap(int start) {
        for (int i = start; i < 5; i++) {
            int a = map[0][i];
            for (int j = 0; j < 2; j++) {
                map[j][i] = map[j + 1][i];
                ap[j][i] = 50;
            }
            map[2][i] = a;
            ap[2][i] = 50;
        }
        for (int i = 0; i < start; i++) {
            for (int j = 0; j < 3; j++) {
                ap[j][i] = 255;
            }
        }
    }

    /*
     * **************** GAMBLE ***************
     */

    // draw dialog gamble
    public void createDialogGamble() {
        // set to true once the user picks an option
        isGamble = false;
        // The prompt stays up until the player picks Take Win or Gamble, or until 6 s pass.
        llDialogConfirmGamble.setVisibility(View.VISIBLE);

        // If the player ignores the prompt for 6 s, play goes on as after Take Win, free spin
        // first and then auto spin, but no level-up dialog opens; the prompt is hidden either way.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!isGamble) {
                    if (freeSpins > 0) {
                        tvWin.setText("WIN $ 0");
                        freeSpins--;
                        tvAutoSpins.setText("" + freeSpins);
                        spin(0);
                        isSpin = true;
                    } else if (isAutoSpin) {
                        if (!isSpin) {
                            tvWin.setText("WIN $ 0");
                            spin(coins);
                            isSpin = true;
                        }
                    }
                    // xu ly khi khong gamble
                }

                llDialogConfirmGamble.setVisibility(View.GONE);
            }
        }, 6000);

        // Shows the payout already credited by onResetGame.
        tvWinCoins.setText("WIN: $" + (win * coins));

        // Listeners are set again on each call, replacing the previous round's handlers.
        imgTakeWin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                isGamble = true;
                // xu ly khi bam Take Win
                SharedPreferences shared = PreferenceManager
                        .getDefaultSharedPreferences(mContext);
                boolean flag = shared.getBoolean(GameConstants.SOUND, true);
                if (flag) {
                    try {
                        mediaPlayerClick.start();
                    } catch (Exception e) {

                    }
                }
                // Take Win keeps the credited payout and moves on: a free spin, else the next auto
                // spin, else any queued level-up dialog.
                if (freeSpins > 0) {
                    tvWin.setText("WIN $ 0");
                    freeSpins--;
                    tvAutoSpins.setText("" + freeSpins);
                    spin(0);
                    isSpin = true;
                } else if (isAutoSpin) {
                    if (!isSpin) {
                        tvWin.setText("WIN $ 0");
                        spin(coins);
                        isSpin = true;
                    }
                } else if (isLevelUp) {
                    createDialogLevelUp();
                }
                llDialogConfirmGamble.setVisibility(View.GONE);
            }
        });

        imgGamble.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                isGamble = true;
                // xu ly Gamble
                SharedPreferences shared = PreferenceManager
                        .getDefaultSharedPreferences(mContext);
                boolean flag = shared.getBoolean(GameConstants.SOUND, true);
                if (flag) {
                    try {
                        mediaPlayerClick.start();
                    } catch (Exception e) {

                    }
                }
                llDialogConfirmGamble.setVisibility(View.GONE);
                // Hands the credited amount, win * coins, to GambleDialog; no spin starts from
                // here.
                gambleDialog.showGambleDialog((win * coins));
            }
        });

    }

    // show level up
    public void createDialogLevelUp() {
        // Cleared before the dialog shows, so one level-up opens it only once.
        isLevelUp = false;

        final Dialog d = new Dialog(mContext);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.level_up_dialog);
        d.show();
        ImageView ivClose = (ImageView) d.findViewById(R.id.ivclose);
        // Closing resumes free spins at once, or posts the next auto spin 300 ms later when none
        // is running.
        ivClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                d.dismiss();
                isLevelUp = false;
                if (freeSpins > 0) {
                    tvWin.setText("WIN $ 0");
                    freeSpins--;
                    tvAutoSpins.setText("" + freeSpins);
                    spin(0);
                    isSpin = true;
                } else if (isAutoSpin) {
                    if (!isSpin) {
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                isSpin = false;
                                tvWin.setText("WIN $ 0");
                                spin(coins);
                                isSpin = true;
                            }
                        }, 300);
                    } else {
                        isSpin = false;
                    }

                }

            }
        });

    }

    // check user is auto spin or not when miss coins
    public void updateLinesCoins() {

        // A balance of 0 or less stops auto spin and offers coins; otherwise a bet above the
        // balance is lowered through getBetMax and shown on all four labels.
        if (yourCoins <= 0) {

            isAutoSpin = false;
            createDialogMissCoins();

        } else if ((coins * lines) > yourCoins) {

            getBetMax();
            tvLinesLeft.setText("" + lines);
            tvLinesRight.setText("" + lines);
            tvLines.setText("" + lines);
            tvCoins.setText("" + coins);
        }
    }

    // dialog shown when the user runs out of coins
    public void createDialogMissCoins() {
        // Clears any queued level-up so no level-up dialog follows this one.
        isLevelUp = false;

        final Dialog d = new Dialog(mContext);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.miss_coins_dialog);
        d.show();

        ImageView ivBuyCoins = (ImageView) d.findViewById(R.id.ivbuycoins);
        ivBuyCoins.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                d.dismiss();

                // open the shop
                mContext.startActivity(new Intent(mContext, ShopActivity.class));
            }
        });

        ImageView ivFBBonus = (ImageView) d.findViewById(R.id.ivfacebook);
        ivFBBonus.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                d.dismiss();

                mPlayGameActivity.showPopupMissCoins();
            }
        });

        ImageView ivNoThanks = (ImageView) d.findViewById(R.id.ivnothanks);
        ivNoThanks.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ends the hosting activity, so mContext must be an Activity for this cast to
                // hold.
                d.dismiss();

                // leave the game
                ((Activity) mContext).finish();
            }
        });

    }

    // save the current coins
    public void updateCoins() {
        // Writes the in-memory balance for the current user.
        dbAdapter.updateUser(userName, "" + yourCoins);

    }

    public void freeSpins() {

    }

    @Override
    protected void onDetachedFromWindow() {
        // A cancelled java.util.Timer cannot schedule tasks again, so a view attached again later
        // would no longer cycle through wins.
        super.onDetachedFromWindow();
        // the screen is gone: stop cycling the winning lines
        timer.cancel();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed when the key event reaches this view; other keys go to View.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Ads
    public void createLeadboltAds() {
        // Builds a new controller each time and keeps it in the static field; any exception is
        // printed and dropped, so an ad failure never stops the spin that asked for it.
        try {
            String myAdId = "YOUR_AD_ID";

            // The AdController constructor has 3 arguments
            // Argument 1: the current Activity
            // Argument 2: your Ad Number
            // Argument 3: a class that implements the AdListener interface
            myControllerForm = new AdController(mPlayGameActivity, myAdId,
                    new AdListener() {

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

            // Apply a -100 pixel margin to the ad.
            myControllerForm.setAdditionalDockingMargin(-100);

            // start loading the ad
            myControllerForm.loadAd();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
