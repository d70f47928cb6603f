/*
 * Keeps a checked flag that the drawable state reflects through onCreateDrawableState. A tap
 * toggles the view via setChecked, which first lets the listener veto and notifies it afterwards;
 * setCheckedNoChange changes the flag silently.
 */
package com.zennoren.apk.xcnet.widget.check

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * TextView toggled by a tap (a favourite star); its drawables follow state_checked.
 */
class CheckTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        TextView(context, attrs, defStyle), ICheckView {

    private var mChecked = false
    private var mListener: ICheckView.OnCheckedChangeListener? = null

    init {
        isClickable = true
        setOnClickListener { toggle() }
    }

    override fun setOnCheckedChangeListener(listener: ICheckView.OnCheckedChangeListener?) {
        mListener = listener
    }

    override fun setCheckedNoChange(checked: Boolean) {
        // An unchanged state skips the drawable refresh.
        if (mChecked == checked) return
        mChecked = checked
        refreshDrawableState()
    }

    override fun isChecked(): Boolean = mChecked

    override fun setChecked(checked: Boolean) {
        // With no listener there is no veto; beforeCheckedChanged is asked before anything
        // changes.
        if (mChecked == checked || mListener?.beforeCheckedChanged(this) == false) return
        setCheckedNoChange(checked)
        mListener?.onCheckedChanged(this, checked)
    }

    override fun toggle() {
        isChecked = !mChecked
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Reserves one extra slot for state_checked.
        val state = super.onCreateDrawableState(extraSpace + 1)
        // Called from the TextView constructor, when mChecked is still false.
        if (mChecked) mergeDrawableStates(state, intArrayOf(android.R.attr.state_checked))
        return state
    }
}
