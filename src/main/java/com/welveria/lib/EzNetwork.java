/*
 * Static bridge between the game and the Facebook SDK: it keeps one host Activity, makes sure an
 * active Session exists, and answers login and friend-list calls with a JSON string for the
 * caller's int key. Each answer carries result.code, 1 for success and 0 for failure, and is
 * wrapped in a KRunnable holding the key and text, which is posted with
 * hspConnector.sContext.runOnGLThread and passed to hspConnector.SendResult. initActivity must run
 * before openSession or faceBookLogin, because both dereference the stored Activity. The host
 * Activity must forward onActivityResult and onSaveInstanceState here so the Session can finish
 * logins and save its state.
 */
package com.welveria.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EzNetwork {

   private static Bundle mBundle;
   /**
    * Set only by initActivity, so it stays null until that call has run.
    */
   private static Activity mActivity;
   private static Session.StatusCallback statusCallback;
   /**
    * A new Session is installed only when none is active, so calling this again keeps the existing
    * session and its state.
    */
   public static void initActivity(Bundle bundle, Activity act){
      mBundle = bundle;
      mActivity = act;
      if(Session.getActiveSession()==null){
         Session.setActiveSession(new Session(act));
      }
   }
   public static void openSession(int _key){
      // The key travels as the "delekey" extra, the same extra name InAppActivity reads its key
      // from.
      Intent intent = new Intent(mActivity.getApplicationContext(),EzNetworkActivity.class);
      intent.putExtra("delekey",_key);
      mActivity.startActivity(intent);
   }
   public static void getMyProfile(){
      // Handler() binds to the calling thread's Looper, so this must be called on a thread that
      // has one; the request starts 500 ms later.
      final Handler handler = new Handler();
      handler.postDelayed(new Runnable() {
         @Override
         public void run() {
            // The profile is only logged, and no result is sent back for it.
            Request.newMeRequest(Session.getActiveSession(), new Request.GraphUserCallback() {
               @Override
               public void onCompleted(GraphUser user, Response response) {
                  if(user!=null){
                     Log.d("TAG", "USER : " + user.getName() + "..." + user.getId());
                  }
               }
            }).executeAsync();
         }
      }, 500);
   }
   /**
    * Each path below sends one result for _key: code 0 when there is no session or the request
    * yields a null list, otherwise code 1 with a userlist array.
    */
   public static void getFaceBookFriends(final int _key){

      Session session = Session.getActiveSession();

      if(session==null){
         Log.d("TAG","no active session");

         JSONObject r = null;
         try {
            r = new JSONObject("{\"result\" : {\"code\" : 0}}");
         } catch (JSONException e) {
            e.printStackTrace();
         }

         // KRunnable copies the key and string when it is constructed, so run() reads them from
         // its delekey and totalSource fields.
         hspConnector.sContext.runOnGLThread(new KRunnable(_key,r.toString()) {

            @Override
            public void run() {

               hspConnector.SendResult(delekey, totalSource);
            }
         });
      } else{
         hspConnector.handler.post(new Runnable() {

            @Override
            public void run() {
               // The active session is read again when the runnable runs, rather than using the
               // session checked above.
               Request.newMyFriendsRequest(Session.getActiveSession(), new Request.GraphUserListCallback() {
                  @Override
                  public void onCompleted(List<GraphUser> users, Response response) {
                     if(users!=null){
                        JSONObject r = null;
                        try {
                           r = new JSONObject("{\"result\" : {\"code\" : 1}}");
                        } catch (JSONException e) {
                           e.printStackTrace();
                        }
                        // For two friends the result is
                        // {"result":{"code":1},"userlist":[{"name":"A","id":"1"},{"name":"B","id":"2"}]};
                        // an empty but non-null list still gives code 1 with an empty userlist.
                        JSONArray userList = new JSONArray();
                        for(GraphUser user : users){
                           JSONObject userJson = new JSONObject();
                           try {
                              userJson.put("name", user.getName());
                              userJson.put("id", user.getId());
                           } catch (JSONException e) {
                              e.printStackTrace();
                           }
                           // An entry is appended even if one of its puts threw, so it can lack a
                           // field.
                           userList.put(userJson);
                        }

                        try {
                           r.put("userlist",userList);
                        } catch (JSONException e) {
                           e.printStackTrace();
                        }

                        hspConnector.sContext.runOnGLThread(new KRunnable(_key,r.toString()) {

                           @Override
                           public void run() {

                              hspConnector.SendResult(delekey, totalSource);
                           }
                        });
                     } else {
                        JSONObject r = null;
                        try {
                           r = new JSONObject("{\"result\" : {\"code\" : 0}}");
                        } catch (JSONException e) {
                           e.printStackTrace();
                        }

                        hspConnector.sContext.runOnGLThread(new KRunnable(_key,r.toString()) {

                           @Override
                           public void run() {

                              hspConnector.SendResult(delekey, totalSource);
                           }
                        });
                     }
                  }
               }).executeAsync();
            }
         });
      }
   }
   /**
    * The callback can run several times as the session state changes; it sends code 0 on any
    * exception and code 1 once the session reports OPENED, and it sends nothing for other states.
    */
   public static void faceBookLogin(final int _key){

      Session session = Session.getActiveSession();

      // reports the login result for _key back to the game
      Session.StatusCallback scb = new Session.StatusCallback() {
         @Override
         public void call(Session session, SessionState state, Exception exception) {
            Log.d("TAG","scb!!");
            if(exception!=null){
               JSONObject r = null;
               try {
                  r = new JSONObject("{\"result\" : {\"code\" : 0}}");
               } catch (JSONException e) {
                  e.printStackTrace();
               }

               hspConnector.sContext.runOnGLThread(new KRunnable(_key,r.toString()) {

                  @Override
                  public void run() {

                     hspConnector.SendResult(delekey, totalSource);
                  }
               });
            } else
            if(session.getState() == SessionState.OPENED){
               JSONObject r = null;
               try {
                  r = new JSONObject("{\"result\" : {\"code\" : 1}}");
               } catch (JSONException e) {
                  e.printStackTrace();
               }

               hspConnector.sContext.runOnGLThread(new KRunnable(_key,r.toString()) {

                  @Override
                  public void run() {

                     hspConnector.SendResult(delekey, totalSource);
                  }
               });
            }


         }
      };

      // A session that is neither opened nor closed, such as the fresh one from initActivity, is
      // opened in place for read; any other session goes through openActiveSession with the login
      // UI allowed.
      if(!session.isOpened() && !session.isClosed()){
         session.openForRead(new Session.OpenRequest(mActivity).setCallback(scb));
      }
      else{
         Session.openActiveSession(mActivity, true, scb);
      }

   }


   public static void faceBookLogout(){
      Session session = Session.getActiveSession();

      // The token is cleared only when the session is not already closed.
      if(!session.isClosed()){
         session.closeAndClearTokenInformation();
      }

   }
   public static boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data){
      Session session = Session.getActiveSession();
      // The return value is whatever the Session reports, which tells the caller whether the
      // result belonged to the login flow.
      return session.onActivityResult(currentActivity, requestCode, resultCode, data);
   }
   public static void onSaveInstanceState(Bundle outState){
      Session session = Session.getActiveSession();
      Session.saveSession(session, outState);
   }

   private static class SessionStatusCallback implements Session.StatusCallback {
      @Override
      public void call(Session session, SessionState state, Exception exception) {}

   }
}
