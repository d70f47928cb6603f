/*
 * Stacks a bold title, the caller's view and an orange cancel button in a white vertical layout
 * that becomes the dialog's content. All three views are built in property initializers in
 * declaration order, so mPadding must stay above them and the views must exist before mRootView
 * adds them. title and the visibility setters can therefore be called before the dialog is shown.
 */
package com.zendarel.kotlin.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A white dialog of a title, the given view and a cancel button.
 */
open class MaterialDialog(context: Context?, val view: View, style: Int = DEFAULT_STYLE) : BaseDialog<MaterialDialog>(context, style) {

    private val mPadding = (16 * getContext().resources.displayMetrics.density).toInt()

    private val mTitleView = TextView(getContext()).apply {
        textSize = 18f
        typeface = Typeface.DEFAULT_BOLD
        setTextColor(Color.BLACK)
        setPadding(mPadding, mPadding, mPadding, 0)
    }

    private val mButtonView = TextView(getContext()).apply {
        text = "取消"
        gravity = Gravity.END
        setTextColor(Color.parseColor("#FF9900"))
        setPadding(mPadding, mPadding, mPadding, mPadding)
        // cancel, not dismiss, so any cancel listener is notified as well.
        setOnClickListener { cancel() }
    }

    private val mRootView = LinearLayout(getContext()).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.WHITE)
        addView(mTitleView)
        // view is added here, so it must not already have a parent.
        addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(mButtonView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    override fun onCreateView(): View = mRootView

    override fun setUiBeforShow() {}

    open fun title(title: String): MaterialDialog {
        mTitleView.text = title
        return this
    }

    fun setTitleVisble(visibility: Int) {
        mTitleView.visibility = visibility
    }

    fun setButtonVisble(visibility: Int) {
        mButtonView.visibility = visibility
    }
}
