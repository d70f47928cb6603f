package com.zennoren.apk.xcnet.bean.ext

import android.content.Intent

/**
 * A menu entry with a badge text, shown when showMark is true.
 */
class MarkMenu(title: String, icon: Int, type: Int, intent: Intent?, val mark: String?, val showMark: Boolean)
    : IntentMenu(title, icon, type, intent)
