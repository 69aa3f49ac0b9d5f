/*
 * EzNetwork is called as the game would call it, and each screen it starts is answered by hand.
 * Answers that reach native code are captured as "key json", so each test asserts the answers in
 * order. The static active session and the captured list outlive a test, so both are reset first.
 * Posted work runs only when a test idles the main looper, so every answer is followed by an idle.
 */
package com.welveria.lib;

import static java.util.Arrays.asList;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.StandInBillingService;
import com.facebook.Session;
import com.welveria.ArcherWorldCupX.MainActivity;

import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

// The game's jobs, started as Android starts the game; the tests play Facebook's and the Play Store's screens.
@RunWith(RobolectricTestRunner.class)
public class EzNetworkTest {
	static final String ACCOUNT = "{\"id\":\"1\",\"name\":\"Ann\",\"friends\":[{\"id\":\"2\",\"name\":\"Bob\"},{\"id\":\"3\",\"name\":\"Cy\"}]}";
	/**
	 * Answer bodies: code 0 for any failure, code 1 for success.
	 */
	static final String FAILED = "{\"result\":{\"code\":0}}", SIGNED_IN = "{\"result\":{\"code\":1}}";
	Activity main;

	@Before
	public void launchGame() {
		Session.setActiveSession(null);
		ShadowHspConnector.results.clear();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.welveria.ArcherWorldCupX");
		// Confirms that the manifest's launcher entry is MainActivity, so the tests start where
		// Android would.
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	static void answer(Activity activity, int resultCode, Intent data) {
		// The next started activity supplies the request code the result must carry; idling then
		// runs the callbacks the answer posted.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), resultCode, data);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void answerSignIn(Activity activity, int resultCode) {
		answer(activity, resultCode, new Intent().putExtra(Session.EXTRA_ACCOUNT, ACCOUNT));
	}

	@Test
	public void signInAnswersItsKey() {
		// Each answer goes to the key of its own call: the cancelled sign-in answers 2 with
		// FAILED, and the later one answers 1 with SIGNED_IN.
		EzNetwork.faceBookLogin(2);
		answerSignIn(main, Activity.RESULT_CANCELED);
		EzNetwork.faceBookLogin(1);
		answerSignIn(main, Activity.RESULT_OK);
		assertEquals(asList("2 " + FAILED, "1 " + SIGNED_IN), ShadowHspConnector.results);
	}

	@Test
	public void openSessionSignsInInItsOwnScreenAndFinishes() {
		EzNetwork.openSession(9);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(EzNetworkActivity.class.getName(), intent.getComponent().getClassName());
		// Built from the intent the game started, so key 9 reaches EzNetworkActivity through its
		// extra.
		Activity screen = Robolectric.buildActivity(EzNetworkActivity.class, intent).setup().get();
		answerSignIn(screen, Activity.RESULT_OK);
		assertEquals(asList("9 " + SIGNED_IN), ShadowHspConnector.results);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void friendsAndProfileNeedTheSignIn() {
		EzNetwork.getFaceBookFriends(7);
		shadowOf(Looper.getMainLooper()).idle();
		EzNetwork.faceBookLogin(1);
		answerSignIn(main, Activity.RESULT_OK);
		EzNetwork.getFaceBookFriends(7);
		EzNetwork.getMyProfile();
		// Lets 600 ms of main-looper time pass so the posted work for both calls runs; the profile
		// sends no answer, so it is checked in the TAG log instead.
		shadowOf(Looper.getMainLooper()).idleFor(600, MILLISECONDS);
		assertEquals(asList("7 " + FAILED, "1 " + SIGNED_IN,
				"7 {\"result\":{\"code\":1},\"userlist\":[{\"name\":\"Bob\",\"id\":\"2\"},{\"name\":\"Cy\",\"id\":\"3\"}]}"),
				ShadowHspConnector.results);
		assertEquals("USER : Ann...1", ShadowLog.getLogsForTag("TAG").get(ShadowLog.getLogsForTag("TAG").size() - 1).msg);
	}

	@Test
	public void signOutEndsTheFriends() {
		// Signing out while signed out answers nothing; after a real sign-out, a friends request
		// fails as it did before sign-in.
		EzNetwork.faceBookLogout();
		EzNetwork.faceBookLogin(1);
		answerSignIn(main, Activity.RESULT_OK);
		EzNetwork.faceBookLogout();
		EzNetwork.getFaceBookFriends(7);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(asList("1 " + SIGNED_IN, "7 " + FAILED), ShadowHspConnector.results);
	}

	// the game starts the purchase screen; the Play Store's billing service is there or not
	Activity startPurchase(boolean billingService) {
		if (billingService) {
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
					new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
					new ComponentName("com.android.vending", "Billing"), new StandInBillingService(main));
		}
		main.startActivity(new Intent(main, InAppActivity.class).putExtra("productid", "gold").putExtra("delekey", 4));
		Activity screen = Robolectric.buildActivity(InAppActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(600, MILLISECONDS);
		return screen;
	}

	@Test
	public void cancelledPurchaseAnswersUnpaidAndFinishes() {
		Activity screen = startPurchase(true);
		// No data: the cancel becomes FAILED for key 4.
		answer(screen, Activity.RESULT_CANCELED, null);
		assertEquals(asList("4 " + FAILED), ShadowHspConnector.results);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void noBillingServiceFailsTheSetup() {
		Activity screen = startPurchase(false);
		assertEquals(asList("4 " + FAILED), ShadowHspConnector.results);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void purchaseSignedWithAnotherKeyIsNotConsumed() throws Exception {
		Activity screen = startPurchase(true);
		String data = "{\"productId\":\"gold\",\"purchaseToken\":\"t1\",\"developerPayload\":\"test\"}";
		// A fresh key pair makes a well-formed signature that the game's public key rejects, so
		// the purchase is never consumed.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(generator.generateKeyPair().getPrivate());
		signer.update(data.getBytes("UTF-8"));
		answer(screen, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
				.putExtra("INAPP_DATA_SIGNATURE", Base64.encodeToString(signer.sign(), Base64.DEFAULT)));
		// a consume would answer with tostr and sku
		assertEquals(asList("4 " + FAILED), ShadowHspConnector.results);
		assertTrue(screen.isFinishing());
	}
}
