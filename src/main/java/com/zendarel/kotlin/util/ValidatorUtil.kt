/*
 * Checks text for digits only: "0123" passes, while "-5", "1.0" and "" fail.
 */
package com.zendarel.kotlin.util

object ValidatorUtil {

    /** True for a non-empty text of digits only. */
    fun isAllNumber(text: String): Boolean = text.isNotEmpty() && text.all { it in '0'..'9' }
}
