/*
 * Opens the login screen when a login.relogin broadcast arrives, unless a LoginActivity is already
 * in the activity stack, so repeated broadcasts do not stack login screens.
 */
package com.callerex.queenannesrevenge.basic.login.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.callerex.queenannesrevenge.basic.login.activity.LoginActivity;

public class LoginBroadcastReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    if("login.relogin".equals(intent.getAction())) {
      boolean isExist = ActivityUtils.isActivityExistsInStack(LoginActivity.class);
      if(!isExist) {
        LoginActivity.start(context);
      }

    }
  }
}
