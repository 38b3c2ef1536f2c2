package ru.velronex.crosspromo.utils;

import android.content.Context;

import ru.velronex.match_color.R;
import ru.velronex.networkLib.internet.InternetClient;
import ru.velronex.networkLib.internet.request_builder.RequestBuilder;

/**
 * A request to the crosspromo server, whose base address is the crosspromo_server_url string.
 */
public class CrossPromoRequestBuilder extends RequestBuilder {

	public CrossPromoRequestBuilder(Context context, InternetClient.HttpMethod method, RequestCallback callback) {
		super(context, context.getString(R.string.crosspromo_server_url), method, callback);
	}
}
