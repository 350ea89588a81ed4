// Stand-in for the in-app billing helper's Inventory: the purchases owned, by product id.
package com.evnerex.slots.utilsv3;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	void add(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}

	boolean remove(String sku) {
		return purchases.remove(sku) != null;
	}
}
