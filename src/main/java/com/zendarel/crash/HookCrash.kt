/*
 * Replaces the process's default uncaught-exception handler. Every dying thread is reported to the
 * given handler. When the dying thread is the main one, the handler call never returns: it runs
 * the main looper on that thread again and reports each further throwable.
 */
package com.zendarel.crash

import android.content.Context
import android.os.Looper

/**
 * Keeps the app alive after a crash. A background thread that dies is only reported. When the main
 * thread dies, it enters safe mode: it runs the message loop again, and every later exception
 * there is caught and reported instead of killing the process.
 */
object HookCrash {

    @JvmStatic
    fun install(context: Context, handler: ExceptionHandler) {
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            handler.onUncaughtExceptionHappened(thread, throwable)
            if (thread === Looper.getMainLooper().thread) {
                handler.onEnterSafeMode()
                while (true) {
                    try {
                        // This runs on the main thread, because the default handler runs on the
                        // thread that died.
                        Looper.loop()
                    } catch (e: Throwable) {
                        handler.onBandageExceptionHappened(e)
                    }
                }
            }
        }
    }
}
