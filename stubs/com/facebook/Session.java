// Stand-in for the Facebook SDK's Session; Facebook's sign-in service can't be reached here.
// Opening starts the sign-in screen; its answer (EXTRA_ACCOUNT: the user's id, name and friends as JSON)
// comes back through onActivityResult and opens the session, anything else fails the sign-in.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

public class Session {
	public static final String EXTRA_ACCOUNT = "com.facebook.account";
	static final int REQUEST_CODE = 0xface;
	private static Session activeSession;

	private SessionState state = SessionState.CREATED;
	private StatusCallback callback;
	JSONObject account;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		final Activity activity;
		StatusCallback callback;

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		if (session.account != null) {
			bundle.putString(EXTRA_ACCOUNT, session.account.toString());
		}
	}

	public void openForRead(OpenRequest request) {
		callback = request.callback;
		setState(SessionState.OPENING, null);
		// Starts a bare com.facebook.LOGIN intent; the SDK opens its own login activity or the
		// Facebook app.
		request.activity.startActivityForResult(new Intent("com.facebook.LOGIN"), REQUEST_CODE);
	}

	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE) {
			return false;
		}
		try {
			if (resultCode != Activity.RESULT_OK) {
				throw new Exception("sign-in cancelled");
			}
			account = new JSONObject(data.getStringExtra(EXTRA_ACCOUNT));
			setState(SessionState.OPENED, null);
		} catch (Exception e) {
			// A failure or cancel ends in CLOSED here; the SDK's Session ends in
			// CLOSED_LOGIN_FAILED.
			setState(SessionState.CLOSED, e);
		}
		return true;
	}

	public void closeAndClearTokenInformation() {
		account = null;
		setState(SessionState.CLOSED, null);
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED;
	}

	private void setState(SessionState newState, Exception exception) {
		state = newState;
		if (callback != null) {
			callback.call(this, state, exception);
		}
	}
}
