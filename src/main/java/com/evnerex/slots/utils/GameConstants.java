package com.evnerex.slots.utils;

import java.util.Arrays;

/**
 * Payout example: five 3s on a line pay COINS[3][5 - 2] = 50 a coin, so 100 at 2 coins.
 */
public class GameConstants {

	// preference key of the sound switch
	public static final String SOUND = "SOUND";

	// fonts under assets
	public static final String FONT = "fonts/game.ttf";
	public static final String BOLD_FONT = "fonts/game_bold.ttf";

	// facebook application id, empty until the app is registered
	public static final String facebookID = "";

	// in-app product ids are this prefix and the shop position
	public static final String BUY_ITEM = "coins_";

	public static final String NAME_APP = "Slots";

	// picture shown with a facebook post, none yet
	public static final String LINK_PIC = "";

	/**
	 * The 15 paylines, one cell per column, cell = row * 5 + column. LINESn plays the first n.
	 */
	private static final int[][] LINES = { { 5, 6, 7, 8, 9 }, { 0, 1, 2, 3, 4 }, { 10, 11, 12, 13, 14 },
			{ 0, 6, 12, 8, 4 }, { 10, 6, 2, 8, 14 }, { 5, 1, 2, 3, 9 }, { 5, 11, 12, 13, 9 }, { 0, 1, 7, 13, 14 },
			{ 10, 11, 7, 3, 4 }, { 5, 11, 7, 3, 9 }, { 5, 1, 7, 13, 9 }, { 0, 6, 7, 8, 4 }, { 10, 6, 7, 8, 14 },
			{ 0, 6, 2, 8, 4 }, { 10, 6, 12, 8, 14 } };

	/**
	 * copyOf keeps the first n rows but shares them with LINES, so changing a cell changes every
	 * set. Example: {0, 6, 12, 8, 4} runs top, middle, bottom, middle, top, a V.
	 */
	public static final int[][] LINES1 = Arrays.copyOf(LINES, 1);
	public static final int[][] LINES2 = Arrays.copyOf(LINES, 2);
	public static final int[][] LINES3 = Arrays.copyOf(LINES, 3);
	public static final int[][] LINES4 = Arrays.copyOf(LINES, 4);
	public static final int[][] LINES5 = Arrays.copyOf(LINES, 5);
	public static final int[][] LINES6 = Arrays.copyOf(LINES, 6);
	public static final int[][] LINES7 = Arrays.copyOf(LINES, 7);
	public static final int[][] LINES8 = Arrays.copyOf(LINES, 8);
	public static final int[][] LINES9 = Arrays.copyOf(LINES, 9);
	public static final int[][] LINES10 = Arrays.copyOf(LINES, 10);
	public static final int[][] LINES11 = Arrays.copyOf(LINES, 11);
	public static final int[][] LINES12 = Arrays.copyOf(LINES, 12);
	public static final int[][] LINES13 = Arrays.copyOf(LINES, 13);
	public static final int[][] LINES14 = Arrays.copyOf(LINES, 14);
	/**
	 * The full set is LINES itself, not a copy.
	 */
	public static final int[][] LINES15 = LINES;

	/**
	 * Payout of a run per coin: COINS[symbol][run - 2] for runs of 3, 4 and 5 (index 0 is a run of
	 * 2, which never pays). Symbol 9 is the wild and 10 the scatter.
	 */
	public static final int[][] COINS = { { 0, 5, 10, 25 }, { 0, 5, 15, 30 }, { 0, 10, 20, 40 }, { 0, 10, 25, 50 },
			{ 0, 15, 30, 75 }, { 0, 15, 40, 100 }, { 0, 20, 50, 150 }, { 0, 25, 75, 200 }, { 0, 30, 100, 300 },
			{ 0, 50, 200, 1000 }, { 0, 2, 10, 50 } };
}
