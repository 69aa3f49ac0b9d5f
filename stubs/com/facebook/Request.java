// Stand-in for the Facebook SDK's Request: answers on the main looper from the signed-in account
// of the stand-in Session, and with no user and an error Response when the session isn't open.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Request {
	private final Runnable task;

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users, Response response);
	}

	private Request(Runnable task) {
		this.task = task;
	}

	public static Request newMeRequest(final Session session, final GraphUserCallback callback) {
		return new Request(new Runnable() {
			public void run() {
				JSONObject account = session.account;
				callback.onCompleted(account == null ? null : new GraphUser(account), response(account));
			}
		});
	}

	public static Request newMyFriendsRequest(final Session session, final GraphUserListCallback callback) {
		return new Request(new Runnable() {
			public void run() {
				JSONObject account = session.account;
				List<GraphUser> friends = null;
				if (account != null) {
					friends = new ArrayList<GraphUser>();
					JSONArray list = account.optJSONArray("friends");
					for (int i = 0; list != null && i < list.length(); i++) {
						friends.add(new GraphUser(list.optJSONObject(i)));
					}
				}
				callback.onCompleted(friends, response(account));
			}
		});
	}

	/**
	 * Posts the task to the main looper, where it runs on the next idle and reads the local
	 * account; the SDK sends a Graph API request in the background.
	 */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(task);
	}

	private static Response response(JSONObject account) {
		return new Response(account == null ? "session is not open" : null);
	}
}
