// Replacement for the billing sample's IabHelper, written from InAppActivity's calls: it binds the Play
// Store's billing service and does setup, inventory, purchase flow, signature check and consume through it.
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

public class IabHelper {
	static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ERROR = 6, VERIFICATION_FAILED = -1003;
	private final Context context;
	private final String publicKey;
	private IInAppBillingService service;
	private int requestCode;
	private OnIabPurchaseFinishedListener purchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context context, String base64PublicKey) {
		this.context = context;
		publicKey = base64PublicKey;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		ServiceConnection connection = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {
				service = null;
			}

			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = IInAppBillingService.Stub.asInterface(binder);
				try {
					listener.onIabSetupFinished(new IabResult(service.isBillingSupported(3, context.getPackageName(), "inapp"), "Setup"));
				} catch (Exception e) {
					listener.onIabSetupFinished(new IabResult(BILLING_UNAVAILABLE, "Setup: " + e));
				}
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(BILLING_UNAVAILABLE, "Setup: no billing service"));
		}
	}

	/**
	 * Runs on the caller's thread and calls the listener before returning; the sample's IabHelper
	 * queries on a background thread and posts the result through a Handler.
	 */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		Inventory inventory = new Inventory();
		try {
			Bundle owned = service.getPurchases(3, context.getPackageName(), "inapp", null);
			List<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			for (int i = 0; i < data.size(); i++) {
				Purchase purchase = new Purchase(data.get(i), signatures.get(i));
				inventory.purchases.put(purchase.getSku(), purchase);
			}
			listener.onQueryInventoryFinished(new IabResult(owned.getInt("RESPONSE_CODE"), "Inventory"), inventory);
		} catch (Exception e) {
			listener.onQueryInventoryFinished(new IabResult(ERROR, "Inventory: " + e), inventory);
		}
	}

	/**
	 * There is no check that setup finished or that another operation is running; the sample
	 * throws IllegalStateException in both cases.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		try {
			Bundle buy = service.getBuyIntent(3, context.getPackageName(), sku, "inapp", extraData);
			PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
			this.requestCode = requestCode;
			purchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			purchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(ERROR, "Buy " + sku + ": " + e), null);
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		OnIabPurchaseFinishedListener listener = purchaseListener;
		if (requestCode != this.requestCode || listener == null) {
			return false;
		}
		purchaseListener = null;
		// A cancel or missing data gives USER_CANCELED (1) here; the sample reports
		// IABHELPER_USER_CANCELLED (-1005) or IABHELPER_BAD_RESPONSE (-1002).
		int response = resultCode == Activity.RESULT_OK && data != null ? data.getIntExtra("RESPONSE_CODE", OK) : USER_CANCELED;
		if (response != OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Purchase not made"), null);
			return true;
		}
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		try {
			Signature check = Signature.getInstance("SHA1withRSA");
			check.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
			check.update(purchaseData.getBytes("UTF-8"));
			if (!check.verify(Base64.decode(signature, Base64.DEFAULT))) {
				throw new SecurityException("signature does not match");
			}
			listener.onIabPurchaseFinished(new IabResult(OK, "Purchase made"), new Purchase(purchaseData, signature));
		} catch (Exception e) {
			listener.onIabPurchaseFinished(new IabResult(VERIFICATION_FAILED, "Purchase not verified: " + e), null);
		}
		return true;
	}

	/**
	 * This is also synchronous here, unlike the sample's consume, which runs on a background
	 * thread.
	 */
	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		IabResult result;
		try {
			result = new IabResult(service.consumePurchase(3, context.getPackageName(), purchase.getToken()), "Consume " + purchase.getSku());
		} catch (Exception e) {
			result = new IabResult(ERROR, "Consume: " + e);
		}
		listener.onConsumeFinished(purchase, result);
	}
}
