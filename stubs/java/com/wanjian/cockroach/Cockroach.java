/*
 * Stand-in for Cockroach (com.wanjian.cockroach), a crash catcher that no registry serves: own small
 * replacement with the members the app calls. install() makes an exception on any other thread go to
 * onUncaughtExceptionHappened (the process lives on) and posts a message to the main looper that
 * enters safe mode (onEnterSafeMode): it re-enters Looper.loop() inside try/catch, so an exception
 * thrown by a main-thread message is caught (onBandageExceptionHappened, or onMayBeBlackScreen when
 * it came from drawing a frame) and the loop goes on. Only a loop that is running is re-entered: under
 * Robolectric's paused looper the test drives the main looper and nothing loops, so safe mode is not
 * entered there, and an exception that escapes the main looper and is handed, as the runtime does
 * for a thread that dies of it, to the default handler is bandaged the same way.
 */
package com.wanjian.cockroach;

import android.os.Handler;
import android.os.Looper;

public final class Cockroach {

    private static ExceptionHandler sExceptionHandler;

    private Cockroach() {
    }

    public static synchronized void install(ExceptionHandler exceptionHandler) {
        sExceptionHandler = exceptionHandler;
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                if (thread == Looper.getMainLooper().getThread()) {
                    bandage(throwable);
                } else {
                    sExceptionHandler.onUncaughtExceptionHappened(thread, throwable);
                }
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isInside("android.os.Looper", "loop", new Throwable())) {
                    safeMode();
                }
            }
        });
    }

    private static void safeMode() {
        sExceptionHandler.onEnterSafeMode();
        while (true) {
            try {
                Looper.loop();
            } catch (Throwable throwable) {
                bandage(throwable);
            }
        }
    }

    private static void bandage(Throwable throwable) {
        if (isInside("android.view.Choreographer", "doFrame", throwable)) {
            sExceptionHandler.onMayBeBlackScreen(throwable);
        } else {
            sExceptionHandler.onBandageExceptionHappened(throwable);
        }
    }

    private static boolean isInside(String className, String methodName, Throwable throwable) {
        for (StackTraceElement element : throwable.getStackTrace()) {
            if (className.equals(element.getClassName()) && methodName.equals(element.getMethodName())) {
                return true;
            }
        }
        return false;
    }
}
