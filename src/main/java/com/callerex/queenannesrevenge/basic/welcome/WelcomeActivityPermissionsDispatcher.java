/*
 * Routes the location permission request for WelcomeActivity. If both permissions are already
 * held, it calls requestPermission directly; otherwise it asks the system, and when the result
 * returns it calls requestPermission or onPermissionDenied.
 */
package com.callerex.queenannesrevenge.basic.welcome;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class WelcomeActivityPermissionsDispatcher {
  /**
   * This request code ties the system's result back to this request; results with any other code
   * are ignored.
   */
  private static final int REQUEST_REQUESTPERMISSION = 0;

  private static final String[] PERMISSION_REQUESTPERMISSION = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

  private WelcomeActivityPermissionsDispatcher() {
  }

  static void requestPermissionWithPermissionCheck(WelcomeActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTPERMISSION)) {
      target.requestPermission();
    } else {
        ActivityCompat.requestPermissions(target, PERMISSION_REQUESTPERMISSION, REQUEST_REQUESTPERMISSION);
    }
  }

  static void onRequestPermissionsResult(WelcomeActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQUESTPERMISSION:
        // verifyPermissions needs every result granted, so refusing either location permission
        // leads to onPermissionDenied.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestPermission();
        } else {
          target.onPermissionDenied();
        }
        break;
      default:
        break;
    }
  }
}
