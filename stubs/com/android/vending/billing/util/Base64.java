/* Stand-in for the Play billing helper's Base64 (not the store's code): standard Base64 on the JDK's codec. */
package com.android.vending.billing.util;

public class Base64 {

	public static String encode(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}

	public static byte[] decode(byte[] source) throws Base64DecoderException {
		try {
			return java.util.Base64.getDecoder().decode(source);
		} catch (IllegalArgumentException e) {
			throw new Base64DecoderException(e.getMessage());
		}
	}
}
