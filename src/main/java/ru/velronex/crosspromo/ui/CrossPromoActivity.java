/*
 * Shows other apps fetched from the promo server and opens the chosen one in the Play Store.
 * onCreate wires the views and starts the first request. launchRequest switches between the
 * loader, retry and list views, fetches the list with an unsigned GET and maps the JSON to
 * PromoAdvertise objects. It removes the running app's own entry and fills the list. Tapping an
 * item opens a store link with a referrer and logs an analytics event.
 */
package ru.velronex.crosspromo.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Iterator;

import ru.velronex.crosspromo.utils.CrossPromoRequestBuilder;
import ru.velronex.crosspromo.utils.PromoAdvertise;
import ru.velronex.match_color.R;
import ru.velronex.networkLib.internet.InternetClient;
import ru.velronex.networkLib.internet.request_builder.RequestBuilder;
import ru.velronex.networkLib.internet.request_builder.Response;
import ru.velronex.networkLib.model.BaseObject;
import ru.velronex.networkLib.model.FieldsSetter;

/**
 * The NewApi lint check is suppressed because getActionBar is called only behind the SDK version
 * check below.
 */
@SuppressLint("NewApi")
public class CrossPromoActivity extends FragmentActivity{

	private View mRetry;
	private View mLoader;
	private ListView mList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crosspromo_activity);
		
		// The action bar exists only from API 11, so older devices get no up button.
		if (Build.VERSION.SDK_INT >= 11) {
			ActionBar ab = getActionBar();
			ab.setDisplayHomeAsUpEnabled(true);
		}
		
		// The layout must provide views with the ids progress, button1 and list.
		mLoader = findViewById(android.R.id.progress);
		mRetry = findViewById(android.R.id.button1);
		mRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchRequest();
			}
		});
		
		mList = (ListView)findViewById(android.R.id.list);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Items come from the adapter as BaseObject, and their "package" field gives both
				// the store link and the analytics label.
				BaseObject obj = (BaseObject)parent.getAdapter().getItem(position);
				String url = getReferals(obj);
				Uri uri = Uri.parse(url);
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
				
				Tracker tr = MatchColorApplication.getInstance().getTracker(MatchColorApplication.TrackerName.APP_TRACKER);
				tr.send(new HitBuilders.EventBuilder()
	            	.setCategory("CrossPromo")
	            	.setAction("Launch package " + obj.getFieldByKey("package"))
	            	.build());
			}
			
			private String getReferals(BaseObject obj) {
				StringBuilder b = new StringBuilder();
				b.append("https://play.google.com/store/apps/details?id=");
				b.append(obj.getFieldByKey("package"));
				b.append("&referrer=utm_source%3D");
				
				b.append("crosspromo_[snake]");
				
				return b.toString();
			}
		});
		
		launchRequest();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res;
		switch(item.getItemId()) {
		// The action bar's up button behaves exactly like the back key.
		case android.R.id.home:
			this.onBackPressed();
			res = true;
			break;
		default:
			res = super.onOptionsItemSelected(item);
		}
		
		return res;
	}
	
	/**
	 * Each call builds a new request, and while it runs only the loader is visible; the retry
	 * button calls this again.
	 */
	private void launchRequest() {
		mLoader.setVisibility(View.VISIBLE);
		mRetry.setVisibility(View.INVISIBLE);
		mList.setVisibility(View.INVISIBLE);
		
		CrossPromoRequestBuilder builder = new CrossPromoRequestBuilder(this, InternetClient.HttpMethod.METHOD_GET, new RequestBuilder.RequestCallback() {
			@Override
			public void onFailed(Exception error, String detailMessage) {
				// On failure the list stays hidden, and retry is shown in place of the loader.
				Toast.makeText(CrossPromoActivity.this, "Network connection error. Please, try again later", Toast.LENGTH_LONG).show();
				mLoader.setVisibility(View.INVISIBLE);
				mRetry.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onComplete(Response result) {
				// A null or non-200 response is a failure: the loader goes and retry shows.
				if (result != null && result.getStatusCode() == 200) {
					ArrayList<BaseObject> data = FieldsSetter.mapJsonArray(PromoAdvertise.class, result.getResult());
					deleteCurrentApp(data);
					Adapter_CrossPromo adapter = new Adapter_CrossPromo(data);
					mList.setAdapter(adapter);
					mList.setVisibility(View.VISIBLE);
					mLoader.setVisibility(View.INVISIBLE);
					mRetry.setVisibility(View.INVISIBLE);
				} else {
					mLoader.setVisibility(View.INVISIBLE);
					mRetry.setVisibility(View.VISIBLE);
				}
			}

			// Stops at the first entry whose package equals this app's package, so at most one
			// entry is removed.
			private void deleteCurrentApp(ArrayList<BaseObject> data) {
				String curPackage = getPackageName();
				Iterator<BaseObject> it = data.iterator();
				while (it.hasNext()) {
					BaseObject obj = it.next();
					String packageId = String.valueOf(obj.getFieldByKey("package"));
					if (packageId.equals(curPackage)) {
						it.remove();
						break;
					}
				}
			}
		});
		// The request is unsigned and executeTask gets no parameters, since the query is carried
		// in the URI.
		builder.signRequest(false);
		builder.setUri("promo_advertises?format=json");
		builder.buildTask(false);
		builder.executeTask(null);
	}
}
