/*
 * Formats a millisecond time in the device's default locale, with a fresh SimpleDateFormat on each
 * call.
 */
package com.zendarel.kotlin.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {

    /** time in milliseconds, pattern as SimpleDateFormat takes it. */
    fun format(time: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))
}
