/*
 * A double-or-nothing card gamble shown inside the game screen after a win. The constructor finds
 * the views in the activity and wires the guess buttons, and showGambleDialog opens a round by
 * drawing a hidden colour (0 red, 1 black) and suit (0 diamond, 1 heart, 2 spade, 3 club). A right
 * colour guess doubles the pot and a right suit guess quadruples it, after which actionWin draws a
 * new card. A wrong guess calls actionLose, which closes the dialog. Each guess adds the drawn
 * value to a dash-separated history kept in default shared preferences, which addHistory draws as
 * icons. Coin changes go to the activity through updateCoisnAfterGamble.
 */
package com.evnerex.slots.dialog;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.evnerex.slots.PlayGameActivity;
import com.evnerex.slots.utils.GameConstants;
import com.valtatec.egyptianslots.R;
import com.pkxvcwxipy.AdController;

import java.util.Random;

public class GambleDialog {
	private PlayGameActivity playGameActivity;
	private LinearLayout llGambleDialog;
	private LinearLayout llroot;
	private LinearLayout llColour;
	private LinearLayout llSuit;
	private TextView tvColourHistory,tvSuitHistory,tvWinningsColour,tvWinningsSuit,tvWinCoins,tvX2,tvX4;
	private ImageView ivTakeWin,ivRed,ivBlack,ivRo,ivCo,ivBich,ivTep,ivFront,ivBack;
	private Typeface type;
	/**
	 * True from a guess until actionWin's delayed reset. While it is true, every guess handler
	 * ignores clicks and a touch on the root closes the dialog.
	 */
	public boolean isFlip=false;
	private boolean isFirstImage=true;
	private Random random;
	/**
	 * color is 0..1 and suit is 0..3, drawn again for each card. winnings is the current pot.
	 * oldWinning is the stake at opening and the baseline for what gets credited.
	 */
	private int color,suit,winnings,oldWinning;
	/**
	 * Newest first, for example "0-1-" after drawing 1 and then 0. They are read from preferences
	 * when the dialog opens.
	 */
	private String colourHistory,suitHistory;
	static  AdController myControllerForm;
	private MediaPlayer mediaPlayerWin;
	/**
	 * These arrays are indexed directly by color or suit, so their order must match the meaning of
	 * the drawn values.
	 */
	private int[] suitLoseIcons={R.drawable.card_lose_diamond_icon,R.drawable.card_lose_heart_icon,R.drawable.card_lose_spade_icon,R.drawable.card_lose_club_icon};
	private int[] historySuitIcons={R.drawable.card_history_diamond,R.drawable.card_history_heart,R.drawable.card_history_spade,R.drawable.card_history_club};
	private int[] historyColourIcons={R.drawable.card_history_red,R.drawable.card_history_black};
	private int[] colourLoseIcons={R.drawable.card_lose_red_icon,R.drawable.card_lose_black_icon};


	/**
	 * All views are looked up in the activity, so its current layout must hold these ids. The
	 * object must exist before showGambleDialog is called.
	 */
	public GambleDialog(PlayGameActivity playGameActivity,LinearLayout llGambleDiaglog){
		this.playGameActivity=playGameActivity;
		this.llGambleDialog=llGambleDiaglog;
						


		llroot=(LinearLayout)playGameActivity.findViewById(R.id.lldialoggamble);
		// Returning false lets the touch still reach child views; the dialog closes on a touch
		// only while a card is face up, and a won card's gain is credited as Take Win does.
		llroot.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if( isFlip == true ){
					if(winnings>oldWinning)
						playGameActivity.updateCoisnAfterGamble(winnings-oldWinning);
					llGambleDialog.setVisibility(View.GONE);
				}
				return false;
			}
		});
		llColour=(LinearLayout)playGameActivity.findViewById(R.id.llcolour);
		llSuit=(LinearLayout)playGameActivity.findViewById(R.id.llsuit);
		// The font is loaded from the asset path GameConstants.FONT and set on every text view
		// below.
		type=Typeface.createFromAsset(playGameActivity.getBaseContext().getAssets(),GameConstants.FONT);
		random = new Random();
		tvColourHistory=(TextView)playGameActivity.findViewById(R.id.colourhistory);
		tvColourHistory.setTypeface(type);
		tvSuitHistory=(TextView)playGameActivity.findViewById(R.id.suithistory);
		tvSuitHistory.setTypeface(type);
		tvWinningsColour=(TextView)playGameActivity.findViewById(R.id.tvwinningscolour);
		tvWinningsColour.setTypeface(type);
		tvWinningsSuit=(TextView)playGameActivity.findViewById(R.id.tvwinningssuit);
		tvWinningsSuit.setTypeface(type);
		tvWinCoins=(TextView)playGameActivity.findViewById(R.id.tvwincoinsgamble);
		tvWinCoins.setTypeface(type);
		tvX2=(TextView)playGameActivity.findViewById(R.id.tvx2);
		tvX2.setTypeface(type);
		tvX4=(TextView)playGameActivity.findViewById(R.id.tvx4);
		tvX4.setTypeface(type);

		ivTakeWin=(ImageView)playGameActivity.findViewById(R.id.ivtakewin);
		ivTakeWin.setOnClickListener(playGameActivity);
		ivTakeWin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the gain above the stake is credited. For example, a stake of 50 doubled
				// once makes a pot of 100, so 50 is credited; pressing before any win credits 0.
				playGameActivity.updateCoisnAfterGamble(winnings-oldWinning);
                llGambleDialog.setVisibility(View.GONE);

			}
		});

		ivRed=(ImageView)playGameActivity.findViewById(R.id.ivred);
		ivRed.setOnClickListener(playGameActivity);
		ivRed.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                // One guess is allowed per card. A second click before the reset does nothing.
                if(isFlip==false){
                    isFlip=true;
					// Red wins when the drawn color is 0. The pot doubles, for example from 50 to
					// 100.
					if(color==0){
						winnings=winnings*2;
						ivFront.setImageResource(R.drawable.card_win_red);
						actionWin();
					}else{
						ivFront.setImageResource(colourLoseIcons[color]);
						// A loss takes the original stake out of the coins, whatever the pot had
						// grown to.
						playGameActivity.updateCoisnAfterGamble(-oldWinning);
						actionLose();

					}
					// The drawn colour, not the guess, is put in front of the history. For
					// example, drawing 1 with "0-" gives "1-0-".
					saveHistory(color+"-"+colourHistory,"COLOUR");
				}
			}
		});

		ivBlack=(ImageView)playGameActivity.findViewById(R.id.ivblack);
		ivBlack.setOnClickListener(playGameActivity);
		ivBlack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                if(isFlip==false){
                    isFlip=true;
					if(color==1){
						ivFront.setImageResource(R.drawable.card_win_black_icon);
						winnings=winnings*2;
						actionWin();

					}else{
						ivFront.setImageResource(colourLoseIcons[color]);
						playGameActivity.updateCoisnAfterGamble(-oldWinning);
						actionLose();
					}
					saveHistory(color+"-"+colourHistory,"COLOUR");
				}
			}
		});

		ivRo=(ImageView)playGameActivity.findViewById(R.id.ivro);
		ivRo.setOnClickListener(playGameActivity);
		ivRo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                if(isFlip==false){
                    isFlip=true;
					if(suit==0){
						ivFront.setImageResource(R.drawable.card_win_diamond_icon);
						// A right suit pays four times, for example a pot of 50 becomes 200.
						winnings=winnings*4;
						actionWin();	
					}else{
						ivFront.setImageResource(suitLoseIcons[suit]);
						playGameActivity.updateCoisnAfterGamble(-oldWinning);
						actionLose();
					}
					saveHistory(suit+"-"+suitHistory,"SUIT");
				}
			}
		});

		ivCo=(ImageView)playGameActivity.findViewById(R.id.ivco);
		ivCo.setOnClickListener(playGameActivity);
		ivCo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                if(isFlip==false){
                    isFlip=true;
					if(suit==1){
						ivFront.setImageResource(R.drawable.card_win_heart_icon);
						winnings=winnings*4;
						actionWin();
					}else{
						ivFront.setImageResource(suitLoseIcons[suit]);
						playGameActivity.updateCoisnAfterGamble(-oldWinning);
						actionLose();
					}
					saveHistory(suit+"-"+suitHistory,"SUIT");
				}
			}
		});

		ivBich=(ImageView)playGameActivity.findViewById(R.id.ivbich);
		ivBich.setOnClickListener(playGameActivity);
		ivBich.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                if(isFlip==false){
                    isFlip=true;
					if(suit==2){
						ivFront.setImageResource(R.drawable.card_win_spade_icon);
						winnings=winnings*4;
						actionWin();
					}else{
						ivFront.setImageResource(suitLoseIcons[suit]);
						playGameActivity.updateCoisnAfterGamble(-oldWinning);
						actionLose();
					}
					saveHistory(suit+"-"+suitHistory,"SUIT");
				}
			}
		});

		ivTep=(ImageView)playGameActivity.findViewById(R.id.ivtep);
		ivTep.setOnClickListener(playGameActivity);
		ivTep.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                if(isFlip==false){
                    isFlip=true;
					if(suit==3){
						ivFront.setImageResource(R.drawable.card_win_club_icon);
						winnings=winnings*4;
						actionWin();

					}else{
						ivFront.setImageResource(suitLoseIcons[suit]);
						playGameActivity.updateCoisnAfterGamble(-oldWinning);
						actionLose();

					}
					saveHistory(suit+"-"+suitHistory,"SUIT");
				}
			}
		});

		// The card views are assigned after the listeners, which is fine because the listeners
		// only use them on click.
		ivFront=(ImageView)playGameActivity.findViewById(R.id.ivfront);
		ivBack=(ImageView)playGameActivity.findViewById(R.id.ivback);


	}

	public void showGambleDialog(int win){
		// The histories are reread on each opening, so results saved in earlier sessions show too.
		colourHistory=PreferenceManager.getDefaultSharedPreferences(playGameActivity.getBaseContext()).getString("COLOUR","");
		suitHistory=PreferenceManager.getDefaultSharedPreferences(playGameActivity.getBaseContext()).getString("SUIT","");
		isFlip=false;
		isFirstImage=true;
		llGambleDialog.setVisibility(View.VISIBLE);



		// Each opening draws a fresh card. The pot starts as the win passed in, so win 25 labels
		// the guesses "$50" and "$100".
		color=random.nextInt(2);
		suit=random.nextInt(4);
		winnings=win;
		oldWinning=winnings;
		tvWinningsColour.setText("$"+String.valueOf(winnings*2));
		tvWinningsSuit.setText("$"+String.valueOf(winnings*4));
		tvWinCoins.setText("WIN: $"+winnings);
		addHistory();

	}

	/**
	 * Plays the sound only when the sound preference is on (default true), and after 3 seconds
	 * draws a new card for the next guess, turns the card face down and allows another guess. The
	 * card shown until then is the one the history records.
	 */
	public  void actionWin(){
		// The previous player is released before a new one is made, so at most one is held.
		if(mediaPlayerWin!=null){
			mediaPlayerWin.release();
		}
		mediaPlayerWin= MediaPlayer.create(playGameActivity.getBaseContext(), R.raw.win);
		if(PreferenceManager.getDefaultSharedPreferences(playGameActivity.getBaseContext()).getBoolean(GameConstants.SOUND,true)==true){
			mediaPlayerWin.start();
		}
		// The Handler binds to the calling thread's looper. The click handlers run on the UI
		// thread, so the delayed reset touches views there.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				color=random.nextInt(2);
				suit=random.nextInt(4);
				ivFront.setImageResource(R.drawable.card_icon);
				isFlip=false;

			}
		}, 3000);
		// The labels show the new pot at once. For example, a pot of 100 shows $200 and $400 for
		// the next guesses.
		tvWinningsColour.setText("$"+String.valueOf(winnings*2));
		tvWinningsSuit.setText("$"+String.valueOf(winnings*4));
		tvWinCoins.setText("WIN: $"+winnings);
	}

	/**
	 * The gain of the round is lost with the card. After 3 seconds the card resets and the dialog
	 * closes; isFlip stays true, so no guess is taken in between.
	 */
	public  void actionLose(){
		winnings=oldWinning;
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				ivFront.setImageResource(R.drawable.card_icon);
				llGambleDialog.setVisibility(View.GONE);

			}
		}, 3000);

	}

	public void addHistory(){
		//Show at most the 5 most recent results of each history
		llColour.removeAllViews();
		llSuit.removeAllViews();
		// split drops trailing empty strings, so "1-0-" yields two entries. Because the newest
		// entry is first, the first five are the most recent.
		String[] hColour=colourHistory.split("-");
		int cSize=0;
		if(colourHistory!=""){
			cSize=hColour.length;
			if(cSize>5){
				cSize=5;
			}
		}

		ImageView[] ivColour=new ImageView[cSize];
		for(int i=0;i<cSize;i++){
			ivColour[i]=new ImageView(playGameActivity.getBaseContext());
			ivColour[i].setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			ivColour[i].setAdjustViewBounds(true);
			ivColour[i].setScaleType(ScaleType.FIT_CENTER);
			// Each stored digit picks its icon, 0 for red and 1 for black.
			ivColour[i].setImageResource(historyColourIcons[Integer.parseInt(hColour[i])]);
			// The ids run 1..n within each row and are rebuilt on every call after the views are
			// removed.
			ivColour[i].setId(i+1);
			llColour.addView(ivColour[i]);
		}

		String[] hSuit=suitHistory.split("-");
		int sSize=0;
		if(suitHistory!=""){
			sSize=hSuit.length;
			if(sSize>5){
				sSize=5;
			}
		}

		ImageView[] ivSuit=new ImageView[sSize];
		for(int i=0;i<sSize;i++){
			ivSuit[i]=new ImageView(playGameActivity.getBaseContext());
			ivSuit[i].setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			ivSuit[i].setAdjustViewBounds(true);
			ivSuit[i].setScaleType(ScaleType.FIT_CENTER);
			ivSuit[i].setImageResource(historySuitIcons[Integer.parseInt(hSuit[i])]);
			ivSuit[i].setId(i+1);
			llSuit.addView(ivSuit[i]);
		}

	}

	/**
	 * The whole new string replaces the field and the preference. Any category other than "COLOUR"
	 * is stored as "SUIT". commit writes synchronously, and the string keeps growing with every
	 * guess.
	 */
	public void saveHistory(String history,String category){
		if(category.equals("COLOUR")){
			colourHistory=history;
			PreferenceManager.getDefaultSharedPreferences(playGameActivity.getBaseContext()).edit().putString("COLOUR", history).commit();
		}else{
			suitHistory=history;
			PreferenceManager.getDefaultSharedPreferences(playGameActivity.getBaseContext()).edit().putString("SUIT", history).commit();
		}
	}


}
