/*
 * Runs one Google Play in-app purchase for the "productid" extra of its launching Intent and
 * reports the outcome as JSON under the Intent's "delekey" extra. onCreate binds the billing
 * service into mService and starts IabHelper setup. 500 ms later it asks mService for a buy intent
 * and, if one comes back, launches the purchase flow through mHelper with request code 1001.
 * onActivityResult hands the result to mHelper, whose purchase listener consumes a successful
 * purchase, and the consume listener then reports. Every reporting path calls finish() before
 * posting the result.
 */
package com.welveria.lib;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.welveria.ArcherWorldCupX.R;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppActivity extends Activity{
	/**
	 * Set in onServiceConnected and cleared on disconnect, so it stays null until the asynchronous
	 * bind completes; the delayed buy runnable reads it.
	 */
	IInAppBillingService mService;
	IabHelper mHelper;
	public String TAG = "TAG";

	/**
	 * With back ignored, the activity closes through the finish() calls in the listeners.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onDestroy() {
		if (mServiceConn != null) {
			// This pairs with the bindService call in onCreate.
			unbindService(mServiceConn);
		}
		super.onDestroy();
	}

	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inapplayout);
		// Setting the package makes the bind target the Play Store's billing service rather than
		// any app that answers this action.
		bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), mServiceConn, Context.BIND_AUTO_CREATE);
		Log.d("TAG", getPackageName());

		String base64EncodedPublicKey = 
	               "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqlNIVfR+qSu2R+nw2dcJ" +
	               "dyWB6Lw+udblompSpHmJyxJvKcg/0/aj5idwSkIuexW6IZ+JWzGT7r3YszEF3UYp" +
	               "dK8ciQlzxJAR+iQ5q/BKM6cb6wpec7HB/AbVVULhD7H1w/lHzzFzYP+jqSTovnTB" +
	               "sgrzAoCWB2gQl1sApPWSobN0Eg3W3Ud0Tkvox5I05B7lN6ACDgy0q3ydhqErXt86" +
	               "2xYYHk5jpiUbn4W3j4k52EDxcTU0f87jGbG3hUCxUIcEYFUXMJM5wCEelT3w7fOH" +
	               "S9aqgc9GaE05DYMV1HE61t3iYr20CF/SXMKkD15E5uN1nBbxkPtpM49QwarLjtG3" +
	               "hQIDAQAB";

		// The Base64 public key string above goes to IabHelper's constructor.
		mHelper = new IabHelper(this, base64EncodedPublicKey);

		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result)
			{
				Log.d(TAG, "셋업 완료");

				// A failed setup reports {"result":{"code":0}} and closes the activity.
				if (!result.isSuccess()) {
					Log.d("TAG", "BB");

					JSONObject r = new JSONObject();
					JSONObject error = new JSONObject();

					try {
						error.put("code", 0);
						r.put("result", error);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					finish();

					// getIntent still works after finish(), because finish() only schedules the
					// close; a missing "delekey" gives key 0.
					Intent intent = getIntent();
					hspConnector.sContext.runOnGLThread(new KRunnable(intent.getIntExtra("delekey", 0), r.toString())
					{
						@Override
						public void run()
						{
							hspConnector.SendResult(delekey, totalSource);
						}
					});
				} else if(mHelper!= null) {
					Log.d(TAG, "Setup successful. Querying inventory.");
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}
			}
		});

		// Any exception from the buy request is caught and printed, and no result is sent for the
		// key in that case.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = getIntent();
				String pid = intent.getStringExtra("productid");

				try {
					// This uses billing API version 3, item type "inapp" and payload "test"; the
					// bundle's BUY_INTENT is only checked for null, and the purchase itself is
					// launched through mHelper with the same payload.
					Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(),
							pid, "inapp", "test");
					PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
					if(pendingIntent != null) {
						mHelper.launchPurchaseFlow(InAppActivity.this, pid, 1001, mPurchaseFinishedListener, "test");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 500);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		if(mHelper != null) {
			// mHelper handles request code 1001 and passes the outcome to
			// mPurchaseFinishedListener.
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			}
			else {
				Log.d(TAG, "onActivityResult handled by IABUtil.");
			}
		}
	}

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			if (mHelper == null) return;

			// A failed inventory query returns without any report; on success the inventory is
			// only logged.
			if (result.isFailure()) {
				return;
			}
			Log.d(TAG, "Query inventory was successful.");
		}
	};

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase)
		{
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

			if (mHelper == null) return;

			// A failed purchase reports code 0 and closes without consuming anything.
			if (result.isFailure()) {
				Log.d("TAG","result = " + result.toString());
				Log.d("TAG","\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd");

				JSONObject r = new JSONObject();
				JSONObject error = new JSONObject();

				try {
					error.put("code", 0);
					r.put("result", error);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				finish();

				Intent intent = getIntent();
				hspConnector.sContext.runOnGLThread(new KRunnable(intent.getIntExtra("delekey", 0), r.toString())
				{
					@Override
					public void run()
					{
						hspConnector.SendResult(delekey, totalSource);
					}
				});

				return;
			}

			Log.d(TAG, "Purchase successful.");
			// The report is delayed until consumption finishes, and consuming lets the same
			// product be bought again.
			mHelper.consumeAsync(purchase, mConsumeFinishedListener);
		}
	};

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result)
		{
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

			if (mHelper == null) return;

			if (result.isSuccess()) {
				Log.d("TAG", "isSuccess________");
				Log.d("TAG","\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd2.");


				JSONObject r = new JSONObject();
				JSONObject error = new JSONObject();

				Intent intent = getIntent();

				// On success the result looks like
				// {"result":{"code":1},"tostr":…,"sku":…,"payload":"test","originaljson":…,"signature":…,"market":"google"}.
				try {
					error.put("code", 1);
					r.put("result", error);
					r.put("tostr",result.toString());
					r.put("sku",purchase.getSku());
					r.put("payload", purchase.getDeveloperPayload());
					r.put("originaljson",purchase.getOriginalJson());
					r.put("signature", purchase.getSignature());
					r.put("market", "google");

					Log.d("data result = ", r.toString());

				} catch (JSONException e) {
					e.printStackTrace();
				}

				finish();

				hspConnector.sContext.runOnGLThread(new KRunnable(intent.getIntExtra("delekey", 0), r.toString())
				{
					@Override
					public void run()
					{
						hspConnector.SendResult(delekey, totalSource);
					}
				});

				Log.d(TAG, "zzz");
			} else {
				Log.d("TAG", "isNotSuccess________");
				Log.d("TAG","\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd2");

				JSONObject r = new JSONObject();
				JSONObject error = new JSONObject();

				Intent intent = getIntent();

				try {
					// A failed consume reports code 0 with only tostr and sku added.
					error.put("code", 0);
					r.put("result", error);
					r.put("tostr",result.toString());
					r.put("sku",purchase.getSku());

				} catch (JSONException e) {
					e.printStackTrace();
				}

				finish();

				hspConnector.sContext.runOnGLThread(new KRunnable(intent.getIntExtra("delekey", 0), r.toString())
				{
					@Override
					public void run()
					{
						hspConnector.SendResult(delekey, totalSource);
					}
				});
			}
			// Logged after either branch has posted its result.
			Log.d(TAG, "End consumption flow.");
		}
	};
}
