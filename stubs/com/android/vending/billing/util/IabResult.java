/* Stand-in for the Play billing helper (not the store's code): the outcome of a billing call. */
package com.android.vending.billing.util;

public class IabResult {

	private final int mResponse;

	public IabResult(int response, String message) {
		mResponse = response;
	}

	public int getResponse() {
		return mResponse;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
