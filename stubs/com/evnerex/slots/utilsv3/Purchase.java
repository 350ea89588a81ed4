// Stand-in for the in-app billing helper's Purchase: a product id and the payload given with it.
package com.evnerex.slots.utilsv3;

public class Purchase {

	private final String sku;

	private final String developerPayload;

	Purchase(String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
