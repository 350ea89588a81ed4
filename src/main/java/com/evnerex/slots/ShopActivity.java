/*
 * Coin shop screen listing seven rows in one list: five paid packs, a free video row and a last
 * row with all fields empty. Billing setup starts asynchronously in onCreate and only logs a
 * failure, so the list opens either way. Purchase results return through onActivityResult, which
 * offers them to the helper first. onDestroy closes the adapter's database before disposing the
 * helper. A completed rewarded video raises the signed-in user's stored balance directly.
 */
package com.evnerex.slots;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.evnerex.slots.database.DBAdapter;
import com.evnerex.slots.utils.Item;
import com.evnerex.slots.utils.ListViewAdapter;
import com.evnerex.slots.utils.User;
import com.evnerex.slots.utilsv3.IabHelper;
import com.evnerex.slots.utilsv3.IabResult;
import com.valtatec.egyptianslots.R;
import com.pkxvcwxipy.AdController;

import java.util.ArrayList;

/**
 * The coin shop: five coin packs, a rewarded video and the subscription banner.
 */
public class ShopActivity extends Activity {

	/**
	 * Public and static, and reassigned to the newest instance on every onCreate.
	 */
	public static ShopActivity self;
	private static final String TAG = "IN APP";
	private IabHelper mHelper;
	private ListViewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_activity);

		// The helper is built with the public key from resources and is also handed to the list
		// adapter, which shares it for purchases.
		mHelper = new IabHelper(this, getResources().getString(R.string.inappPublicKey));
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					Log.e(TAG, "Problem setting up in-app billing: " + result);
				}
			}
		});

		// position 5 is the rewarded video and 6 the subscription banner
		ArrayList<Item> items = new ArrayList<Item>();
		// Each row is price, base coins, bonus coins and total, where total is base plus bonus:
		// 400,000 + 100,000 = 500,000, and for the cheapest pack 2,500 + 500 = 3,000.
		items.add(new Item("$99.99", "400,000", "100,000", "500,000"));
		items.add(new Item("$49.99", "100,000", "30,000", "130,000"));
		items.add(new Item("$19.99", "50,000", "20,000", "70,000"));
		items.add(new Item("$4.99", "10,000", "4,000", "14,000"));
		items.add(new Item("$0.99", "2,500", "500", "3,000"));
		items.add(new Item("FREE", "Watch a video", "", "3,000"));
		items.add(new Item("", "", "", ""));
		adapter = new ListViewAdapter(this, R.layout.item, items, mHelper);
		((ListView) findViewById(R.id.lvitems)).setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The helper returns true only for results of a purchase flow it started, so every other
		// result still reaches the default handling.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.closeDatabase();
		mHelper.dispose();
	}

	// a finished video gives the signed-in user 3000 coins
	public void showRewardedVideo() {
		// Loading starts right after construction. Of the listener's callbacks, only onAdCompleted
		// does anything; the rest are empty.
		AdController myControllerForm = new AdController(this, "", new com.pkxvcwxipy.AdListener() {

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
				// The name comes from the preference written at sign-in. The row is looked up with
				// getUser over the cursor from getAll, and that cursor is closed before the
				// update.
				String userName = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("USER", "NULL");
				DBAdapter dbAdapter = new DBAdapter(getBaseContext());
				dbAdapter.open();
				Cursor cursor = dbAdapter.getAll();
				User user = dbAdapter.getUser(userName, cursor);
				cursor.close();
				// Coins are stored as text, so the balance is parsed, raised and written back as a
				// string, e.g. "1000" becomes "4000".
				dbAdapter.updateUser(userName, (Integer.parseInt(user.getCoin()) + 3000) + "");
				dbAdapter.close();
				Toast.makeText(getBaseContext(), "You got 3000 coins", Toast.LENGTH_LONG).show();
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
		myControllerForm.loadAd();
	}
}
