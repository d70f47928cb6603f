package com.zennoren.apk.xcnet.bean.ext

import android.content.Intent

/**
 * A menu entry with a value text, such as a balance or a member count.
 */
class AssetMenu(title: String, icon: Int, type: Int, intent: Intent?, val value: String?)
    : IntentMenu(title, icon, type, intent)
