/*
 * Extends Checkable with a listener that can refuse a change, and a setter that bypasses the
 * listener.
 */
package com.zennoren.apk.xcnet.widget.check

import android.widget.Checkable

/**
 * A view the user toggles; the listener may veto a toggle before it happens.
 */
interface ICheckView : Checkable {

    interface OnCheckedChangeListener {
        /** False keeps the current state. */
        fun beforeCheckedChanged(view: ICheckView): Boolean

        /**
         * Called after the state has changed.
         */
        fun onCheckedChanged(view: ICheckView, isChecked: Boolean)
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?)

    /** Sets the state without asking or telling the listener. */
    fun setCheckedNoChange(checked: Boolean)
}
