package com.quaralia.crash;

/**
 * Receives what CrashCatch catches: an uncaught exception on any thread, the switch into safe
 * mode, each exception caught inside safe mode, and an exception thrown from Choreographer#doFrame
 * (after which the screen may stay black).
 */
public interface ExceptionHandler {

    void uncaughtExceptionHappened(Thread thread, Throwable throwable);

    void enterSafeMode();

    void bandageExceptionHappened(Throwable throwable);

    void mayBeBlackScreen(Throwable throwable);
}
