/*
 * Stand-in for Cockroach's ExceptionHandler (com.wanjian.cockroach), which no registry serves: the four
 * callbacks that Cockroach.install() (stand-in beside it) calls.
 */
package com.wanjian.cockroach;

public abstract class ExceptionHandler {

    /** An exception on a thread other than the main one; that thread ends, the process lives on. */
    protected abstract void onUncaughtExceptionHappened(Thread thread, Throwable throwable);

    /** An exception on the main thread, caught; the main loop goes on. */
    protected abstract void onBandageExceptionHappened(Throwable throwable);

    /** The main loop now runs inside Cockroach's try/catch. */
    protected abstract void onEnterSafeMode();

    /** A main-thread exception while drawing a frame: the screen may stay black. */
    protected abstract void onMayBeBlackScreen(Throwable throwable);
}
