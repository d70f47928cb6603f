/*
 * Callback that receives the goods class ids picked in a class drawer.
 */
package com.zennoren.apk.xcnet.popup

import android.view.View

interface OnClassClickListener {
    /** classIds: the chosen goods class ids, as sent under goodsClassIds. */
    fun onClassClick(v: View?, classIds: String)
}
