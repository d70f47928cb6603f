/*
 * Closes any number of streams or other closeables in order, skipping nulls.
 */
package com.zendarel.kotlin.util

import java.io.Closeable
import java.io.IOException

object StreamUtil {

    /** Closes each one that is not null; failures to close are ignored. */
    fun close(vararg closeables: Closeable?) {
        closeables.forEach {
            // Only IOException is swallowed; any other exception stops the loop and reaches the
            // caller.
            try {
                it?.close()
            } catch (e: IOException) {
            }
        }
    }
}
