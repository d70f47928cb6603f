/*
 * Hairdresser management screen. It makes no network request, and its menu is always the fixed
 * hairdresser list.
 */
package com.zennoren.apk.xcnet.activity

import android.content.Intent

import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseManageActivity
import com.zennoren.apk.xcnet.bean.ext.IntentMenu
import com.zennoren.apk.xcnet.http.HttpItem

class HairdrManageActivity : BaseManageActivity() {

    override fun getActivityTitle(intent: Intent?): String {
        return getString(R.string.hairdr_manage)
    }

    override fun getHttpItem(map: MutableMap<String, String>): HttpItem? {
        return null
    }

    /**
     * Ignores httpItem, which is expected to be null since getHttpItem never supplies one.
     */
    override fun getIntentMenu(httpItem: HttpItem?): MutableList<IntentMenu> {
        return IntentMenu.createHairdrMenu().toMutableList()
    }
}
