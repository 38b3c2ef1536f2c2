/* Stand-in for the Play billing helper (not the store's code): a purchase parsed from the store's JSON. */
package com.android.vending.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

	private final String mSku;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		mSku = new JSONObject(jsonPurchaseInfo).getString("productId");
	}

	public String getSku() {
		return mSku;
	}
}
