/*
 * Checks the crash handling set up by AJZCrashHandler and the application. An uncaught
 * worker-thread exception is written to the file at AJZConfig.SCRASHPATH and passed to the default
 * handler that existed before init. A worker exception shows the crash_exception toast while the
 * test process carries on. On the main thread, an exception from a posted task only shows that
 * toast, while one thrown during layout finishes the open activity with no toast.
 * runMainLooperAndHandOnWhatEscapes gives an exception that escapes the looper to the default
 * handler, as the runtime would.
 */
package com.callerex.queenannesrevenge.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.callerex.queenannesrevenge.R;
import com.callerex.queenannesrevenge.TestServer;
import com.callerex.queenannesrevenge.basic.login.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AJZApplicationTest {

    private final Context mApp = RuntimeEnvironment.getApplication();

    @Test
    public void uncaughtExceptionIsWrittenToTheCrashFileAndPassedOn() throws Exception {
        // The default handler is JVM-wide, so it is saved here and restored in finally to keep it
        // from leaking into later tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        try {
            // The recording handler is installed before init, so the final equality shows that
            // init kept it and passed the crash on to it.
            Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> passedOn.add(throwable));
            AJZCrashHandler.CRASHHANDLER.init(mApp);
            IllegalStateException crash = new IllegalStateException("worker crashed 4711");
            Thread worker = new Thread(() -> {
                throw crash;
            });
            worker.start();
            // join returns only after the dying thread has run its uncaught-exception handler, so
            // the crash file is written by the time it is read.
            worker.join();
            String text = new String(Files.readAllBytes(new File(AJZConfig.SCRASHPATH).toPath()), "UTF-8");
            assertTrue(text.contains("IllegalStateException: worker crashed 4711"));
            assertEquals(Collections.singletonList(crash), passedOn);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void workerThreadExceptionIsReportedAndTheProcessLivesOn() throws Exception {
        TestServer.get();
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("worker");
        });
        worker.start();
        worker.join();
        // The toast is shown asynchronously, so waitUntil runs the main looper until the latest
        // toast carries the crash text.
        TestServer.waitUntil(() -> mApp.getString(R.string.crash_exception).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Under Robolectric the test runs the main looper: an exception that escapes it is handed, as the
     * runtime does with a thread that dies of it, to the default handler.
     */
    private static void runMainLooperAndHandOnWhatEscapes() {
        try {
            ShadowLooper.idleMainLooper();
        } catch (RuntimeException e) {
            // Passing the main looper's thread makes the handler treat this as a main-thread
            // crash.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(), e);
            return;
        }
        // Reached only if the looper ran without an exception escaping, which means the crash
        // under test never happened.
        throw new AssertionError("nothing was thrown");
    }

    @Test
    public void mainThreadExceptionShowsToastAndAFailedFrameClosesTheScreens() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Cleared so the toast check sees only what the crash produced, not toasts from creating
        // the login screen.
        ShadowToast.reset();
        new Handler(Looper.getMainLooper()).post(() -> {
            throw new IllegalStateException("main");
        });
        runMainLooperAndHandOnWhatEscapes();
        assertEquals(mApp.getString(R.string.crash_exception), ShadowToast.getTextOfLatestToast());
        // An exception from a posted task leaves the screen open.
        assertFalse(login.isFinishing());

        ShadowToast.reset();
        // Adding this view schedules a layout pass, which the next looper run performs and which
        // then throws.
        View broken = new View(login) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                throw new IllegalStateException("layout");
            }
        };
        ((FrameLayout) login.findViewById(android.R.id.content)).addView(broken);
        runMainLooperAndHandOnWhatEscapes();
        assertTrue(login.isFinishing());
        // After the reset no toast was shown: a layout failure closes the screens without the
        // crash toast.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
