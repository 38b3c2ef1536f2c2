/*
 * Stand-in for the Play billing helper's Security (not the store's code): the device does not check
 * the signature itself, it hands the signed purchase to the listener, which asks the server.
 */
package com.android.vending.billing.util;

public class Security {

	public interface onPurchaseVerifyListener {
		void onNeedVerifyPurchase(String signature, String signData);
	}

	private static onPurchaseVerifyListener mListener;

	public static void setOnPurchaseVerifyListener(onPurchaseVerifyListener listener) {
		mListener = listener;
	}

	public static void verifyPurchase(String base64PublicKey, String signedData, String signature) {
		mListener.onNeedVerifyPurchase(signature, signedData);
	}
}
