/* Stand-in for the Play billing helper (not the store's code): thrown by Base64.decode on bad input. */
package com.android.vending.billing.util;

public class Base64DecoderException extends Exception {

	private static final long serialVersionUID = 1L;

	public Base64DecoderException(String message) {
		super(message);
	}
}
