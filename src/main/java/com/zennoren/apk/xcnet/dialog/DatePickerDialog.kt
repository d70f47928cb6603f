/*
 * Builds its whole view in code: a title, three NumberPickers for year, month and day, and two
 * buttons, pinned to the bottom at full width. Value 0 in the month and day columns stands for
 * "全部", so the other picker values are the month and day numbers themselves. A change of month, or
 * of year for February's length, runs updateDays to resize the day column. confirm reads the three
 * values, dismisses and reports to the listener. Only Builder creates the dialog, and it attaches
 * the optional dismiss listener.
 */
package com.zennoren.apk.xcnet.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import java.util.Calendar

/**
 * Bottom dialog choosing a year, a month or a day: month and day may be left at "全部". "确定"
 * reports pdate as yyyy, yyyyMM or yyyyMMdd with the matching text ("2024年05月"); "全部日期"
 * reports onCancel (no date filter).
 */
class DatePickerDialog private constructor(context: Context, private val listener: OnDateSelectedListener?) : Dialog(context) {

    /**
     * Both buttons dismiss the dialog before calling this.
     */
    interface OnDateSelectedListener {
        fun onDateSelected(pdate: String, date: String)
        fun onCancel()
    }

    class Builder @JvmOverloads constructor(private val context: Context, private val listener: OnDateSelectedListener?,
                                            private val dismissListener: DialogInterface.OnDismissListener? = null) {
        /**
         * The dismiss listener runs on every dismiss, including the ones both buttons cause; it is
         * set to null when none was given.
         */
        fun create(): DatePickerDialog = DatePickerDialog(context, listener).apply { setOnDismissListener(dismissListener) }
    }

    private val mYear = NumberPicker(context)
    private val mMonth = NumberPicker(context)
    private val mDay = NumberPicker(context)

    init {
        val now = Calendar.getInstance()
        // The year column spans the last ten years up to the current one, and opens on the current
        // year.
        mYear.minValue = now.get(Calendar.YEAR) - 10
        mYear.maxValue = now.get(Calendar.YEAR)
        mYear.value = mYear.maxValue
        mMonth.minValue = 0
        mMonth.maxValue = 12
        // Thirteen labels for values 0 to 12: 0 shows "全部", 5 shows "05".
        mMonth.displayedValues = Array(13) { if (it == 0) "全部" else "%02d".format(it) }
        // Calendar.MONTH counts from 0, so May (4) becomes 5; the dialog opens on the current
        // month.
        mMonth.value = now.get(Calendar.MONTH) + 1
        mDay.minValue = 0
        // 32 labels, enough for every day range from 0 to 31 that updateDays can set.
        mDay.displayedValues = Array(32) { if (it == 0) "全部" else "%02d".format(it) }
        mDay.value = 0
        // Sets the day column's upper bound for the opening month, while the day stays on "全部".
        updateDays()
        // Both listeners only resize the day column; a day past the new end is pulled back by
        // NumberPicker's setMaxValue.
        mYear.setOnValueChangedListener { _, _, _ -> updateDays() }
        mMonth.setOnValueChangedListener { _, _, _ -> updateDays() }

        // 16 dp in pixels, e.g. 48 px at density 3.
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.setBackgroundColor(Color.WHITE)
        layout.setPadding(pad, pad, pad, pad)
        layout.addView(TextView(context).apply {
            text = "选择日期"
            textSize = 16f
            gravity = Gravity.CENTER
        })
        val pickers = LinearLayout(context)
        // Width 0 with weight 1 splits the row into three equal columns.
        for (picker in arrayOf(mYear, mMonth, mDay)) pickers.addView(picker, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        layout.addView(pickers)
        val buttons = LinearLayout(context)
        buttons.addView(Button(context).apply {
            text = "全部日期"
            // Reports that no date filter is wanted, with no pdate at all.
            setOnClickListener {
                dismiss()
                listener?.onCancel()
            }
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        buttons.addView(Button(context).apply {
            text = "确定"
            setOnClickListener { confirm() }
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        layout.addView(buttons)
        setContentView(layout)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /** The day column follows the month: "全部" only when no month is chosen, else up to its length. */
    private fun updateDays() {
        // With the month on "全部", the only day value left is 0, "全部".
        if (mMonth.value == 0) {
            mDay.maxValue = 0
            return
        }
        // clear() drops the current time fields, so getActualMaximum sees only the chosen year and
        // month: February gives 29 in a leap year and 28 otherwise.
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(mYear.value, mMonth.value - 1, 1)
        mDay.maxValue = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    private fun confirm() {
        val year = mYear.value
        val month = mMonth.value
        // A day counts only when a month is chosen.
        val day = if (month == 0) 0 else mDay.value
        dismiss()
        when {
            // Example: month 5 with day 0 appends "05" to the year and "年05月" to its text; with
            // day 7, it appends "0507" and "年05月07日".
            month == 0 -> listener?.onDateSelected("$year", "${year}年")
            day == 0 -> listener?.onDateSelected("%d%02d".format(year, month), "%d年%02d月".format(year, month))
            else -> listener?.onDateSelected("%d%02d%02d".format(year, month, day), "%d年%02d月%02d日".format(year, month, day))
        }
    }
}
