/*
 * Drives the welcome screen under Robolectric against the shared stub server. It checks where the
 * screen goes once its minimum display time has passed, and how its update flow behaves. Each test
 * resets the server and logs out, then opens the screen through start(), which answers the
 * location request so the screen can carry on. Dialogs are found by waiting for the latest alert
 * dialog, and button clicks need the main looper idled afterwards. Time moves only when the main
 * looper is idled up to a chosen uptime.
 */
package com.callerex.queenannesrevenge.basic.welcome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.callerex.queenannesrevenge.R;
import com.callerex.queenannesrevenge.TestServer;
import com.callerex.queenannesrevenge.application.AJZApplicationManager;
import com.callerex.queenannesrevenge.basic.login.activity.LoginActivity;
import com.callerex.queenannesrevenge.basic.login.bean.UpdateVO;
import com.callerex.queenannesrevenge.basic.login.provider.LoginByMobileAndPasswordProviderImpl;
import com.callerex.queenannesrevenge.basic.login.provider.UpdateProvider;
import com.callerex.queenannesrevenge.business.mycourse.activity.MyCourseActivity;
import com.callerex.stubserver.StubServer;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * The application the screen runs in; permissions are granted on it, and the installer intent
     * is read back from it.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    private StubServer mServer;

    @Before
    public void setUp() {
        // Each test starts from the server's reset state with no stored login, so the first start
        // below is a guest start.
        mServer = TestServer.get();
        mServer.reset();
        AJZApplicationManager.logout();
    }

    /** Starts the welcome screen and grants the location it asks for, if it asks. */
    private WelcomeActivity start() {
        // setup() runs create through resume and visible, so any permission request made during
        // startup is already recorded when the shadow is read.
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // This is null when the screen asked for nothing, and then the screen is returned as it
        // is.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null) {
            // Only the first requested permission is checked, although every requested one is
            // granted.
            assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
            // Consumes the next started intent, so a later next() does not return it.
            shadowOf(activity).getNextStartedActivity();
            shadowOf(mApp).grantPermissions(asked.requestedPermissions);
            // Calls the screen's own callback as the system would after the user allows; the grant
            // results are fixed at two entries.
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        }
        return activity;
    }

    /**
     * Consumes the next activity the screen started and returns its class name, or null when it
     * started none; tests use null to show there was no navigation.
     */
    private static String next(WelcomeActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Clicks a dialog button (the dialog hands the click on through the main looper). */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static AlertDialog dialog() {
        // ShadowAlertDialog keeps the most recent dialog across screens, so a test that needs a
        // newer one after an earlier screen calls ShadowAlertDialog.reset() first.
        TestServer.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void idleUntil(long uptime) {
        // Idles for the gap between now and the target. For example, at uptime 1000 with a target
        // of 2999, the tasks posted for the next 1999 ms run.
        ShadowLooper.idleMainLooper(uptime - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
    }

    @Test
    public void opensLoginWithoutTokenAndCoursesWithTokenButNotBeforeTwoSeconds() throws Exception {
        // before and after bracket start(). One millisecond short of MIN_SHOW_TIME measured from
        // before, the screen must still be open; at MIN_SHOW_TIME measured from after, it must
        // leave.
        long before = SystemClock.uptimeMillis();
        WelcomeActivity guest = start();
        long after = SystemClock.uptimeMillis();
        // A guest start asks for location, so start() took the grant path.
        assertNotNull(shadowOf(guest).getLastRequestedPermission());
        // Gives the screen's background work real time to answer while the looper clock stays
        // still, so the check below fails only if the screen leaves early.
        Thread.sleep(500);
        idleUntil(before + WelcomeActivity.MIN_SHOW_TIME - 1);
        assertFalse(guest.isFinishing());
        idleUntil(after + WelcomeActivity.MIN_SHOW_TIME);
        TestServer.waitUntil(guest::isFinishing);
        assertEquals(LoginActivity.class.getName(), next(guest));

        // Logs in through the real provider against the stub server and stores the result, so the
        // next start has a token.
        AJZApplicationManager.loginSuccess(new LoginByMobileAndPasswordProviderImpl()
                .login("13800000001", "123456").blockingFirst());
        String oldToken = AJZApplicationManager.getToken();
        WelcomeActivity user = start();
        // The stored token changes during the second start, and the test waits for that before
        // moving the clock.
        TestServer.waitUntil(() -> !oldToken.equals(AJZApplicationManager.getToken()));
        // Moves the clock a full MIN_SHOW_TIME forward, after which navigation to the course list
        // must follow.
        ShadowLooper.idleMainLooper(WelcomeActivity.MIN_SHOW_TIME, TimeUnit.MILLISECONDS);
        TestServer.waitUntil(user::isFinishing);
        assertEquals(MyCourseActivity.class.getName(), next(user));
    }

    @Test
    public void updateOnMobileDataWarnsDownloadsWithProgressAndHandsThePackageToTheInstaller() throws Exception {
        // Announces a newer version; false makes it optional, while the required case below, which
        // passes true, gets a dialog that cannot be cancelled.
        mServer.setLatestVersion("9.9.9", false);
        WelcomeActivity activity = start();
        AlertDialog update = dialog();
        assertEquals(mApp.getString(R.string.update_remind), shadowOf(update).getTitle());
        click(update, AlertDialog.BUTTON_POSITIVE);
        AlertDialog traffic = dialog();
        assertEquals(mApp.getString(R.string.update_traffic_remind), shadowOf(traffic).getTitle());
        click(traffic, AlertDialog.BUTTON_NEGATIVE); // 继续下载
        // The third dialog is a ProgressDialog; the screen finishes once the download is done.
        ProgressDialog progress = (ProgressDialog) dialog();
        TestServer.waitUntil(activity::isFinishing);
        // Progress reached 100, and the dialog was dismissed before the screen finished.
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());

        // The installer intent goes through the application, not the screen. It carries the
        // package MIME type and a FileProvider authority built from the package name.
        Intent install = shadowOf(mApp).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(mApp.getPackageName() + ".utilcode.fileprovider", install.getData().getAuthority());
        // A byte-for-byte comparison of the stub server's file with UPDATE_DOWNLOAD_APK saved in
        // the external cache.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/update.apk").toPath()),
                Files.readAllBytes(new File(mApp.getExternalCacheDir(), "UPDATE_DOWNLOAD_APK").toPath()));
        // After handing over the package, the screen opens neither login nor the course list.
        assertNull(next(activity));
    }

    @Test
    public void requiredUpdateFinishClosesAndAFailedDownloadSaysSo() {
        // true makes the update required: its dialog cannot be cancelled, and its negative button
        // closes the screen.
        mServer.setLatestVersion("9.9.9", true);
        WelcomeActivity refused = start();
        AlertDialog update = dialog();
        assertFalse(shadowOf(update).isCancelable());
        click(update, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(refused.isFinishing());

        // Clears the remembered dialog, so that dialog() below waits for the new screen's dialog
        // instead of returning the refused one.
        ShadowAlertDialog.reset();
        // Wi-Fi is made the active network, so the positive click goes to the download without the
        // traffic warning seen on mobile data.
        shadowOf(mApp.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the package cannot be written: a folder stands where it goes
        assertTrue(new File(mApp.getExternalCacheDir(), "UPDATE_DOWNLOAD_APK").mkdirs());
        WelcomeActivity failed = start();
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        // Waits for the failure title, since the download fails away from the main thread.
        TestServer.waitUntil(() -> mApp.getString(R.string.update_failure_remind)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        AlertDialog failure = ShadowAlertDialog.getLatestAlertDialog();
        // For a required update, the failure dialog's positive button reads the finish text, and
        // pressing it closes the screen without opening anything.
        assertEquals(mApp.getString(R.string.update_failure_remind_finish), failure.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        click(failure, AlertDialog.BUTTON_POSITIVE);
        assertTrue(failed.isFinishing());
        assertNull(next(failed));

        // a package the server does not have is a failed download, not an update file
        assertTrue(new File(mApp.getExternalCacheDir(), "UPDATE_DOWNLOAD_APK").delete());
        // An UpdateVO built from JSON with only a url, pointing at a file the stub server does not
        // have.
        UpdateVO missing = new Gson().fromJson("{\"url\":\"" + TestServer.url("files/missing.apk") + "\"}", UpdateVO.class);
        try {
            // The download must end in an error rather than emit a value; blockingFirst rethrows
            // that error as a RuntimeException.
            new UpdateProvider().download(missing, (progress, total) -> { }).blockingFirst();
            fail("the server's error page was taken for the package");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void aCurrentBuildIsNotAskedAndBackOnAnOptionalUpdateGoesOn() {
        // The installed versionName equals the server's latest, so no update dialog shows and the
        // screen goes on to login after MIN_SHOW_TIME.
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).versionName = "9.9.9";
        mServer.setLatestVersion("9.9.9", true);
        WelcomeActivity current = start();
        ShadowLooper.idleMainLooper(WelcomeActivity.MIN_SHOW_TIME, TimeUnit.MILLISECONDS);
        TestServer.waitUntil(current::isFinishing);
        assertEquals(LoginActivity.class.getName(), next(current));

        // "9.9.10" counts as newer than "9.9.9" only when the parts are compared as numbers (10 >
        // 9); as plain strings it would sort lower.
        mServer.setLatestVersion("9.9.10", false);
        WelcomeActivity dismissed = start();
        // Pressing back on the optional dialog dismisses it, and the screen then proceeds to login
        // as if the update were declined.
        dialog().onBackPressed();
        ShadowLooper.idleMainLooper(WelcomeActivity.MIN_SHOW_TIME, TimeUnit.MILLISECONDS);
        TestServer.waitUntil(dismissed::isFinishing);
        assertEquals(LoginActivity.class.getName(), next(dismissed));
    }
}
