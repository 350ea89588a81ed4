/*
 * Opens the shop from the main screen and checks its seven rows. It also checks what a buy does
 * with and without a paying store, and that the coins land in the database and on the main screen.
 * Rows are read by asking the list's adapter for a view directly.
 */
package com.evnerex.slots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnerex.slots.utilsv3.IabHelper;
import com.valtatec.egyptianslots.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class ShopTest extends SlotsTestCase {

	/**
	 * Passes a null convertView, so each call inflates a new row instead of reading one on screen.
	 */
	static View row(ShopActivity shop, int position) {
		ListView list = shop.findViewById(R.id.lvitems);
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void shopListsSevenRowsRefusesUnpaidBuysAndTheVideoPays() throws Exception {
		ActivityController<MainActivity> main = mainController("ann");
		main.get().findViewById(R.id.btnopenshop).performClick();
		ShopActivity shop = start(next(main.get()));
		assertEquals(7, ((ListView) shop.findViewById(R.id.lvitems)).getAdapter().getCount());
		assertEquals("$99.99", text(row(shop, 0), R.id.tvprice));
		assertEquals("500,000", text(row(shop, 0), R.id.tvtotal));
		assertEquals("14,000", text(row(shop, 3), R.id.tvtotal));
		assertEquals("3,000", text(row(shop, 5), R.id.tvtotal));
		// The last row shows no price.
		assertEquals(View.GONE, row(shop, 6).findViewById(R.id.tvprice).getVisibility());

		// A priced pack with an unpaid store shows an alert whose message starts with Error and
		// leaves the coins at 2000.
		row(shop, 3).findViewById(R.id.btnbuy).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Error"));
		assertEquals("2000", user("ann").getCoin());

		// Row 5 pays its 3,000 without a paying store: 2000 + 3000 = 5000.
		row(shop, 5).findViewById(R.id.btnbuy).performClick();
		assertEquals("5000", user("ann").getCoin());
		// The main screen shows the new total only after a pause and resume.
		main.pause().resume();
		assertEquals("$5,000", text(main.get(), R.id.tvyourcoins));
	}

	@Test
	public void paidPacksAndTheSubscriptionBannerCreditTheirCoins() throws Exception {
		mainScreen("ann");
		ShopActivity shop = start(new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class));
		IabHelper.payPurchases(true);
		// With a paying store, row 2 adds 70000: 2000 + 70000 = 72000.
		row(shop, 2).findViewById(R.id.btnbuy).performClick();
		assertEquals("72000", user("ann").getCoin());
		// Tapping the last row's info area adds 3000 more: 72000 + 3000 = 75000.
		row(shop, 6).findViewById(R.id.item_layout_info).performClick();
		assertEquals("75000", user("ann").getCoin());
	}
}
