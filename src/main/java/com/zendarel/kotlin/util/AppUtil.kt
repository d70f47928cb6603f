/*
 * Reads this app's version name and code from the package manager, its label, and whether the SDK
 * level is at least N.
 */
package com.zendarel.kotlin.util

import android.content.Context
import android.os.Build

object AppUtil {

    /**
     * A null version name becomes an empty text.
     */
    fun getVersionName(context: Context): String =
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    @Suppress("DEPRECATION")
    fun getVersionCode(context: Context): Int =
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    /** The label of the application; empty without a context. */
    fun getAppName(context: Context?): String =
            context?.applicationInfo?.loadLabel(context.packageManager)?.toString() ?: ""

    /** True on Android 7.0 (N) and later. */
    fun checkAndroidNotBelowN(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
}
