/*
 * Reformats pure-digit input into groups of four after each edit, guarding against its own edit.
 * Once 16 or more digits are present, it sends one lookup per distinct number and reports the bank
 * name or an error. On an HTTP answer it first checks that the answer still matches the current
 * text. With no listener set, it only formats.
 */
package com.zennoren.apk.xcnet.widget

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import com.zennoren.apk.xcnet.bean.BaseResponse
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.HttpQueue
import com.zennoren.apk.xcnet.http.OkHttpUtil
import com.zennoren.apk.xcnet.http.call.Callback

/**
 * Bank card input: a number is shown in groups of four, and once it has 16 digits the bank is
 * looked up through validateAndCacheCardInfo and reported to the listener.
 */
class BandCardEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                 defStyle: Int = android.R.attr.editTextStyle) :
        DelEditText(context, attrs, defStyle), Callback {

    interface OnBankCardListener {
        fun onBankSuccess(name: String)
        fun onBankError()
        fun onEmpty()
    }

    private var mListener: OnBankCardListener? = null
    /**
     * The last number sent for lookup. It stops repeat lookups for the same digits and records
     * that a report is pending.
     */
    private var mQueried: String? = null
    /**
     * s.replace re-enters afterTextChanged; this flag makes the nested call return at once.
     */
    private var mFormatting = false

    /** The card number without the grouping spaces. */
    val bankCardText: String
        /**
         * The JVM name keeps the property getter from clashing with the explicit getBankCardText
         * below.
         */
        @JvmName("bankCardText") get() = text.toString().replace(" ", "")

    fun getBankCardText(): String = bankCardText

    fun setBankCardListener(listener: OnBankCardListener?) {
        mListener = listener
    }

    override fun afterTextChanged(s: Editable?) {
        super.afterTextChanged(s)
        // Text with anything but digits and spaces (a bank or holder name) is left as typed.
        if (s == null || mFormatting || !s.all { it.isDigit() || it == ' ' }) return
        val digits = s.toString().replace(" ", "")
        // "622202123" becomes "6222 0212 3".
        val formatted = digits.chunked(4).joinToString(" ")
        if (formatted != s.toString()) {
            mFormatting = true
            s.replace(0, s.length, formatted)
            mFormatting = false
        }
        // Without a listener, nothing is queried or reported.
        val listener = mListener ?: return
        if (digits.isEmpty()) {
            mQueried = null
            listener.onEmpty()
        } else if (digits.length >= 16 && digits != mQueried) {
            mQueried = digits
            // The digits are the request parameters; onHttpSuccess compares them with the current
            // text.
            OkHttpUtil.with(context).execute(HttpItem("validateAndCacheCardInfo", digits), this)
        } else if (digits.length < 16 && mQueried != null) {
            mQueried = null
            listener.onBankError()
        }
    }

    override fun onHttpSuccess(queue: HttpQueue, responses: ArrayList<HttpItem>) {
        val item = responses.getOrNull(0)
        // An answer for a number that has since been edited is dropped.
        if (item?.parameters != bankCardText) return
        val name = (item.response as? BaseResponse)?.getValue("bankName")?.toString()
        if (item.isSuccess && !name.isNullOrEmpty()) mListener?.onBankSuccess(name) else mListener?.onBankError()
    }

    override fun onHttpError(queue: HttpQueue, e: Throwable) {
        mListener?.onBankError()
    }

    /**
     * A context that is not an Activity counts as active.
     */
    override fun isActive(queue: HttpQueue): Boolean = (context as? Activity)?.isFinishing != true
}
