package com.zendarel.crash

/**
 * Told of crashes once HookCrash is installed.
 */
abstract class ExceptionHandler {

    /** A thread died of throwable (for the main thread, safe mode follows). */
    abstract fun onUncaughtExceptionHappened(thread: Thread?, throwable: Throwable?)

    /** An exception thrown on the main thread while in safe mode, caught and dropped. */
    abstract fun onBandageExceptionHappened(throwable: Throwable?)

    /** The main thread crashed and now runs its message loop under a catch-all. */
    abstract fun onEnterSafeMode()
}
