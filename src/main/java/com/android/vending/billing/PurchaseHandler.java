/*
 * Sells coin packs through the in-app billing helper and credits them only after a server confirms
 * the purchase. The constructor starts the helper's asynchronous setup and registers this object
 * with Security as the verification listener. purchaseItem(amount) stores the amount, maps it to a
 * sale SKU and launches the purchase flow, rebuilding the helper on an exception. When Security
 * asks for verification, the signature and receipt are posted to the server; a positive answer
 * consumes the purchase, adds mAmount coins to Balance and sets the ads-removed flag. The host
 * activity must forward onActivityResult and onDestroy.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.Security;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONException;

import ru.velronex.crosspromo.ui.MatchColorApplication;
import ru.velronex.crosspromo.utils.CrossPromoRequestBuilder;
import ru.velronex.match_color.R;
import ru.velronex.match_color.model.Balance;
import ru.velronex.networkLib.internet.InternetClient;
import ru.velronex.networkLib.internet.request_builder.RequestBuilder;
import ru.velronex.networkLib.internet.request_builder.Response;
import ru.velronex.networkLib.utils.json.JSONHelper;
import ru.velronex.networkLib.utils.log.Logger;

/**
 * Implements the Security listener so signed purchase data reaches onNeedVerifyPurchase instead of
 * the purchase-finished callback.
 */
public class PurchaseHandler implements Security.onPurchaseVerifyListener{
	
	public static final int AMOUNT_400 = 400;
	
	private static final String SKU_400 = "ru.velronex.match_color.coins_400";
	/**
	 * getSku only ever returns these derived sale SKUs; the base SKU strings exist only to build
	 * them.
	 */
	private static final String SKU_SALE_400 =  SKU_400 + ".sail";
	
	public static final int AMOUNT_1000 = 1000;
	
	private static final String SKU_1000 = "ru.velronex.match_color.coins_1000";
	private static final String SKU_SALE_1000 =  SKU_1000 + ".sale";
	
	public static final int AMOUNT_10000 = 10000;
	
	private static final String SKU_10000 = "ru.velronex.match_color.coins_10000";
	private static final String SKU_SALE_10000 =  SKU_10000 + ".sale";

	public static final int AMOUNT_3000 = 3000;
	
	private static final String SKU_3000 = "ru.velronex.match_color.coins_3000";
	private static final String SKU_SALE_3000 =  SKU_3000 + ".sale";
	
	public static final String SKU_TEST =  "android.test.purchased";
	
	/**
	 * Preference key written by setAdvertiseState after a verified purchase and read by
	 * isAdvertseRemoved, which defaults to false.
	 */
	private static final String KEY_ADVERTISE_REMOVED = "a_removed";
	
	// The helper object
	private IabHelper mHelper;

	// Whether billing setup succeeded
	private boolean mCanPurchaseItems = false;

	// request code for the purchase flow
	static final int RC_REQUEST = 10001;
	
	// Coin amount of the purchase in progress
	private int mAmount;

	/**
	 * Serves as the context for the helper, toasts, dialogs and preferences, and as the UI thread
	 * for callbacks.
	 */
	private Activity mActivity;
	
	public PurchaseHandler(Activity act) {
		
		// Default amount, so a verification that arrives before any purchaseItem call credits 400
		// coins.
		mAmount = AMOUNT_400;
		
		mActivity = act;
		
		mHelper = new IabHelper(mActivity, "asdfasdfads");
		// Setup is asynchronous, so mCanPurchaseItems stays false until this callback runs.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				mCanPurchaseItems = result.isSuccess();
				// Only a failure with response code 3 is reported to analytics; any other failure
				// just leaves the flag false.
				if (mCanPurchaseItems == false && result.getResponse() == 3) {
					Tracker tr = MatchColorApplication.getInstance().getTracker(MatchColorApplication.TrackerName.APP_TRACKER);
					tr.send(new HitBuilders.EventBuilder()
		            .setCategory("Coins")
		            .setAction("Billing not available")
		            .build());
				}
			}
		});

		// Registered through a static setter, so Security calls back into this instance when a
		// purchase needs server verification.
		Security.setOnPurchaseVerifyListener(this);
	}
	
	public void purchaseItem(int amount) {
		Tracker tr = MatchColorApplication.getInstance().getTracker(MatchColorApplication.TrackerName.APP_TRACKER);
		tr.send(new HitBuilders.EventBuilder()
        .setCategory("Coins")
        .setAction("" + amount +" [pressed]")
        .build());
		
		// Stored before the flow starts because the verification callback credits whatever mAmount
		// holds when the server answers.
		mAmount = amount;
		purchaseItem(getSku(amount), 0);
	}
	
	private String getSku(int amount) {
		// For example, 3000 maps to SKU_SALE_3000; any amount that is not one of the four
		// constants falls back to SKU_SALE_400.
		return (amount == AMOUNT_400) ? SKU_SALE_400
			: (amount == AMOUNT_1000) ? SKU_SALE_1000
			: (amount == AMOUNT_10000) ? SKU_SALE_10000
			: (amount == AMOUNT_3000) ? SKU_SALE_3000
			: SKU_SALE_400;
	}
	
	/**
	 * count is the number of retries made so far: calls with 0, 1 and 2 try to launch, and the
	 * call with 3 shows a toast and stops.
	 */
	public void purchaseItem(final String sku, final int count) {
		if (count >= 3) {
			Toast.makeText(mActivity, "Error", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			startPurchase(sku);
		} catch (Exception e) {
			// On any exception the helper is discarded and rebuilt with its own key string; the
			// retry runs only if the new setup succeeds, otherwise nothing further happens.
			mHelper.dispose();
			mHelper = new IabHelper(mActivity, "asdf");
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					mCanPurchaseItems = result.isSuccess();
					if (mCanPurchaseItems == true) {
						purchaseItem(sku, count + 1);
					}
				}
			});
		}
	}
	
	private void startPurchase(String sku) {
		// Only failure is handled here, with a toast posted to the UI thread; a successful
		// purchase is credited only on the verification path.
		mHelper.launchPurchaseFlow(mActivity, sku, RC_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
			
			@Override
			public void onIabPurchaseFinished(IabResult result, final Purchase info) {
				if (result.isFailure()) {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mActivity, "Sorry, item can't be purchased", Toast.LENGTH_LONG).show();	
						}
					});
				}
			}
		});
	}
	
	@Override
	public void onNeedVerifyPurchase(String signature, String signData) {
		verifyPurchase(signature, signData);
	}
	
	/**
	 * Runs on the UI thread because both callbacks show toasts or dialogs. It posts the signature
	 * and receipt as "signature" and "receipt_data" to payments/verify, and the retry dialog calls
	 * it again with the same data.
	 */
	private void verifyPurchase(final String signature, final String signData) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Bundle params = new Bundle();
		    		params.putString("signature", signature);
		    		params.putString("receipt_data", signData);
			
		    		CrossPromoRequestBuilder builder = new CrossPromoRequestBuilder(mActivity, InternetClient.HttpMethod.METHOD_POST, new RequestBuilder.RequestCallback() {
					@Override
					public void onFailed(Exception error, String detailMessage) {
						// A network failure shows the retry dialog with the detail message, then
						// logs the SKU parsed from signData; a parse failure skips only the
						// analytics event.
						paymentsFailed(detailMessage, signature, signData);

						try {
							Purchase purchase = new Purchase(signData, signature);
							Tracker tr = MatchColorApplication.getInstance().getTracker(MatchColorApplication.TrackerName.APP_TRACKER);
							tr.send(new HitBuilders.EventBuilder()
					            .setCategory("Coins")
					            .setAction("Payment failed [sku = " + purchase.getSku() + "]")
					            .build());
						} catch (Exception e) {
						}
					}
					
					@Override
					public void onComplete(Response result) {
						Logger.i("Result from server is " + result.getResult());
						// A missing or unreadable "verified" field counts as false, so the
						// purchase is treated as rejected.
						boolean verified = JSONHelper.getBoolean(result.getResult(), "verified", false);
						if (verified) {
							try {
								Purchase purchase = new Purchase(signData, signature);
								// Consumed before crediting so the same SKU can be bought again;
								// with a null listener the consume result is never checked.
								mHelper.consumeAsync(purchase, null);
								
								Balance balance = Balance.getInstance();
				    				balance.increaseBalance(mAmount);
				    				balance.save(mActivity);
				    				
				    				Tracker tr = MatchColorApplication.getInstance().getTracker(MatchColorApplication.TrackerName.APP_TRACKER);
				    				tr.send(new HitBuilders.EventBuilder()
				    		            .setCategory("Coins")
				    		            .setAction("Payment verified [sku = " + purchase.getSku() + "]")
				    		            .build());
				    				
				    				Toast.makeText(mActivity, R.string.payments_success, Toast.LENGTH_LONG).show();
				    				// Every verified coin purchase also turns off advertising
				    				// through the stored flag.
				    				setAdvertiseState(true);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							try {
								Purchase purchase = new Purchase(signData, signature);
								Tracker tr = MatchColorApplication.getInstance().getTracker(MatchColorApplication.TrackerName.APP_TRACKER);
								tr.send(new HitBuilders.EventBuilder()
						            .setCategory("Coins")
						            .setAction("Payment not verified [sku = " + purchase.getSku() + "]")
						            .build());
							} catch (Exception e) {
							}

							// This exact message string is what the dialog's cancel button checks
							// before consuming the rejected purchase.
							paymentsFailed(mActivity.getString(R.string.payments_text_error), signature, signData);
				    		}
					}
				});
		    		builder.setUri("payments/verify");
		    		builder.buildTask(true);
		    		builder.executeTask(params);
			}
		});
	}
	
	private void setAdvertiseState(boolean removed) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mActivity);
		SharedPreferences.Editor edit = settings.edit();
		edit.putBoolean(KEY_ADVERTISE_REMOVED, removed);
		edit.commit();
	}
	
	/**
	 * Shows a dialog that cannot be cancelled by the back key. Retry reruns the whole server
	 * verification. Cancel consumes the purchase only when the message is payments_text_error,
	 * meaning the server rejected it; after a network error, cancel leaves the purchase
	 * unconsumed.
	 */
	private void paymentsFailed(final String message, final String signature, final String signData) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setCancelable(false);
		builder.setTitle(R.string.error_title);
		builder.setMessage(message);
		
		builder.setPositiveButton(R.string.error_retry, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				verifyPurchase(signature, signData);
			}
		});
		
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (message.equals(mActivity.getString(R.string.payments_text_error))) {
					try {
						Purchase purchase = new Purchase(signData, signature);
						mHelper.consumeAsync(purchase, null);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		Dialog dialog = builder.create();
        	dialog.show();
	}
	
	/**
	 * After this call mHelper is null, so onActivityResult becomes a no-op.
	 */
	public void onDestroy() {
		if (mHelper != null) {
			mHelper.dispose();
		}
		mHelper = null;
	}
	
	/**
	 * Must be called from the activity's onActivityResult so the helper can finish a flow started
	 * with RC_REQUEST.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mHelper != null) {
			mHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Static so callers need only a Context to read the flag; it is false until a purchase has
	 * been verified.
	 */
	public static boolean isAdvertseRemoved(Context c) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
		return settings.getBoolean(KEY_ADVERTISE_REMOVED, false);
	}
}
