package ru.velronex.networkLib.internet.request_builder;

/**
 * A server's answer: the HTTP status and the body text.
 */
public class Response {

	private final int mStatusCode;
	private final String mResult;

	public Response(int statusCode, String result) {
		mStatusCode = statusCode;
		mResult = result;
	}

	public int getStatusCode() {
		return mStatusCode;
	}

	public String getResult() {
		return mResult;
	}
}
