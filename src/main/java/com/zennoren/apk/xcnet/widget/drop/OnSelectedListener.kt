/*
 * Callbacks from a drop-down column bar: one when a menu row is picked, one when a column title is
 * tapped, each with its indices.
 */
package com.zennoren.apk.xcnet.widget.drop

import android.view.View

interface OnSelectedListener {

    /** A row was chosen in a column's menu. */
    fun onSelected(view: View?, dropItem: DropItem?, rowIndex: Int, columnIndex: Int)

    /** A column title was tapped; true means the listener handles it and no menu opens. */
    fun onClick(view: View?, columnIndex: Int): Boolean
}
