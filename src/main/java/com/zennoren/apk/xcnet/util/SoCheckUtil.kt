/*
 * Loads the named native libraries and reports, synchronously, whether all of them loaded.
 */
package com.zennoren.apk.xcnet.util

/**
 * Checks that native libraries load, before the SDKs that need them start.
 */
object SoCheckUtil {

    /** The native libraries the SDKs need; the SDKs of this build bring none. */
    val BASE_SO = arrayOf<String>()

    interface OnCheckCallback {
        fun onCheck(loaded: Boolean)
    }

    /** libs: library names without "lib" and ".so". */
    fun checkNativeLibrary(libs: Array<String>, callback: OnCheckCallback) {
        // all stops at the first library that fails, so later ones are not loaded. An empty array,
        // such as BASE_SO, reports true.
        callback.onCheck(libs.all {
            try {
                System.loadLibrary(it)
                true
            } catch (e: UnsatisfiedLinkError) {
                false
            }
        })
    }
}
