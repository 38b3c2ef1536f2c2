/*
 * Tests buying coins in the game's payment view. With purchases unpaid and no server, the 400-coin
 * item is refused and the balance stays at its starting 200. With purchases paid and a local test
 * server running, the balance becomes 600, is saved, and the advert-removal flag is set. A second
 * test calls purchase verification directly. It expects the payments error dialog while the server
 * runs, and the connection-error dialog once the server is gone.
 */
package com.android.vending.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.vending.billing.util.Base64;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.Security;

import org.andengine.entity.Entity;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.MessageDigest;

import ru.velronex.match_color.GameTestBase;
import ru.velronex.match_color.R;
import ru.velronex.match_color.model.Balance;
import server.GameServer;

public class PurchaseHandlerTest extends GameTestBase {

	private GameServer mServer;

	@After
	public void tearDown() {
		// Static flag, reset so a paid state does not leak into the next test.
		IabHelper.sPurchasesPaid = false;
		if (mServer != null) {
			mServer.stop();
		}
	}

	@Test
	public void theCoinCounterBuysCoinsThatTheServerVerifies() throws Exception {
		startAndPlay();
		tap(get(get(game(), "mTopBar"), "mCoins"));
		// Lets the payment view's opening animation finish before its buttons are tapped.
		advance(800);
		Object payment = get(game(), "mPaymentView");
		assertTrue(((Entity) payment).hasParent());

		tap(get(payment, "mBtn400"));
		assertEquals("Sorry, item can't be purchased", ShadowToast.getTextOfLatestToast());
		assertEquals(200, Balance.getInstance().getBalance());
		assertFalse(PurchaseHandler.isAdvertseRemoved(mActivity));

		mServer = GameServer.start(GameServer.DEFAULT_PORT);
		IabHelper.sPurchasesPaid = true;
		tap(get(payment, "mBtn400"));
		// Polled because the result arrives from a background request: 200 + 400 = 600.
		waitFor(() -> Balance.getInstance().getBalance() == 600);
		assertEquals(mActivity.getString(R.string.payments_success), ShadowToast.getTextOfLatestToast());
		assertTrue(PurchaseHandler.isAdvertseRemoved(mActivity));
		// A fresh Balance restored from storage shows the 600 was saved, not only held in memory.
		Balance saved = new Balance();
		saved.restore(mActivity);
		assertEquals(600, saved.getBalance());

		// Closing the payment view shows the bought coins on the counter.
		tap(get(payment, "mBtnClose"));
		advance(800);
		assertFalse(((Entity) payment).hasParent());
		assertEquals("600", coins());
	}

	@Test
	public void aRejectedOrUnansweredVerificationOffersRetry() throws Exception {
		startAndPlay();
		String receipt = "{\"productId\":\"ru.velronex.match_color.coins_400.sail\"}";
		mServer = GameServer.start(GameServer.DEFAULT_PORT);
		// Run while the server is up; the call is expected to end in the payments error dialog.
		Security.verifyPurchase("", receipt, "tampered");
		waitFor(() -> message().equals(mActivity.getString(R.string.payments_text_error)));

		mServer.stop();
		mServer = null;
		// This signature is built from the receipt itself. With the server stopped, the request
		// gets no answer, so RequestBuilder's connection-error text is shown.
		String signature = Base64.encode(MessageDigest.getInstance("SHA-256").digest(receipt.getBytes("UTF-8")));
		Security.verifyPurchase("", receipt, signature);
		waitFor(() -> message().equals(mActivity.getString(R.string.error_internet_connection)));
		// Neither failed verification adds coins.
		assertEquals(200, Balance.getInstance().getBalance());
	}

	private static String message() {
		// Reads the message of the most recently shown alert dialog as text.
		CharSequence message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
		return String.valueOf(message);
	}
}
