/*
 * Stand-in for the Play billing helper and the store behind it (not the store's code). No payment
 * can be made here: every purchase answers unpaid. Only a test may set sPurchasesPaid; then the
 * stand-in plays the store's answer: it makes the purchase JSON for the SKU, signs it as the Base64
 * of its SHA-256 and returns it through handleActivityResult, as the store's activity result would.
 */
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.UUID;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

	/** Off by default and never set by the app: a test's own call lets purchases through. */
	public static boolean sPurchasesPaid = false;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Context mContext;
	private final String mSignatureBase64;
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		if (!sPurchasesPaid) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not paid"), null);
			return;
		}
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		Intent data = new Intent();
		try {
			String json = new JSONObject()
					.put("orderId", UUID.randomUUID().toString())
					.put("packageName", mContext.getPackageName())
					.put("productId", sku)
					.put("purchaseTime", System.currentTimeMillis())
					.put("purchaseState", 0)
					.put("purchaseToken", UUID.randomUUID().toString())
					.toString();
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8"));
			data.putExtra(RESPONSE_INAPP_PURCHASE_DATA, json);
			data.putExtra(RESPONSE_INAPP_SIGNATURE, Base64.encode(digest));
		} catch (Exception e) {
			// the JSON and the digest of a fixed algorithm cannot fail
			throw new IllegalStateException(e);
		}
		handleActivityResult(requestCode, Activity.RESULT_OK, data);
	}

	/**
	 * Returns false when the result is not the purchase flow's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		if (resultCode != Activity.RESULT_OK || data == null) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase canceled"), null);
			return true;
		}
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
		try {
			Purchase purchase = new Purchase(purchaseData, signature);
			Security.verifyPurchase(mSignatureBase64, purchaseData, signature);
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} catch (JSONException e) {
			// only this helper's own purchase JSON comes here
			throw new IllegalStateException(e);
		}
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		if (listener != null) {
			listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
		}
	}

	public void dispose() {
		mPurchaseListener = null;
	}
}
