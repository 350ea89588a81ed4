// Stand-in for the older in-app billing helper: no store here, so the latest purchase is never paid.
package com.evnerex.slots.inapp;

public class BillingHelper {

	public static Transaction latestPurchase = new Transaction();

	public static class Transaction {

		public boolean isPurchased() {
			return false;
		}
	}
}
