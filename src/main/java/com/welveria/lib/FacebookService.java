/*
 * A service whose onBind returns null, so clients get no binder.
 */
package com.welveria.lib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FacebookService extends Service{

   @Override
   public IBinder onBind(Intent arg0) {
      return null;
   }
}
