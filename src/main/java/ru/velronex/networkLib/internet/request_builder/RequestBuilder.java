package ru.velronex.networkLib.internet.request_builder;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.TreeMap;

import ru.velronex.cloudteam_networklibrary.R;
import ru.velronex.networkLib.internet.InternetClient;

/**
 * One request to baseUrl + uri: setUri, signRequest, buildTask, then executeTask.
 */
public class RequestBuilder {

	public interface RequestCallback {
		/**
		 * No answer came; detailMessage is the text to show the user.
		 */
		void onFailed(Exception error, String detailMessage);

		/**
		 * Any HTTP answer, whatever its status.
		 */
		void onComplete(Response result);
	}

	private final Context mContext;
	private final String mBaseUrl;
	private final InternetClient.HttpMethod mMethod;
	private final RequestCallback mCallback;
	private String mUri = "";
	private boolean mSign = true;
	private AsyncTask<Void, Void, Response> mTask;
	private TreeMap<String, String> mParams;

	public RequestBuilder(Context context, String baseUrl, InternetClient.HttpMethod method, RequestCallback callback) {
		mContext = context;
		mBaseUrl = baseUrl;
		mMethod = method;
		mCallback = callback;
	}

	/**
	 * Path (and query) appended to the base address.
	 */
	public void setUri(String uri) {
		mUri = uri;
	}

	/**
	 * On by default: adds the "sign" parameter, the MD5 of the other values in the order of their
	 * names.
	 */
	public void signRequest(boolean sign) {
		mSign = sign;
	}

	/**
	 * Prepares the task; with showProgress a loading dialog (context must be an activity) stays up
	 * while the request runs.
	 */
	public void buildTask(final boolean showProgress) {
		mTask = new AsyncTask<Void, Void, Response>() {
			private ProgressDialog mDialog;
			private IOException mError;

			@Override
			protected void onPreExecute() {
				if (showProgress) {
					mDialog = ProgressDialog.show(mContext, null, mContext.getString(R.string.progress_loading));
				}
			}

			@Override
			protected Response doInBackground(Void... none) {
				try {
					return InternetClient.execute(mMethod, mBaseUrl + mUri, mParams);
				} catch (IOException e) {
					mError = e;
					return null;
				}
			}

			@Override
			protected void onPostExecute(Response result) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (result != null) {
					mCallback.onComplete(result);
				} else {
					mCallback.onFailed(mError, mContext.getString(R.string.error_internet_connection));
				}
			}
		};
	}

	/**
	 * Runs the built task in the background with params (may be null); the callback answers on the
	 * main thread.
	 */
	public void executeTask(Bundle params) {
		mParams = new TreeMap<String, String>();
		if (params != null) {
			for (String key : params.keySet()) {
				mParams.put(key, String.valueOf(params.get(key)));
			}
		}
		if (mSign) {
			mParams.put("sign", sign(mParams.values()));
		}
		mTask.execute();
	}

	/**
	 * Lowercase hex MD5 of the values joined with no separator (UTF-8).
	 */
	private static String sign(Iterable<String> values) {
		StringBuilder joined = new StringBuilder();
		for (String v : values) {
			joined.append(v);
		}
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(joined.toString().getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, md5));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
