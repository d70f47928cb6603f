package com.zennoren.apk.xcnet.popup

import android.view.View

interface OnClassClickListener {
    /** clazz: the chosen goods class ids, as sent under goodsClassIds. */
    fun onClassClick(v: View?, clazz: String)
}
