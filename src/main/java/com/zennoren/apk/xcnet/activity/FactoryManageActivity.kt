/*
 * Factory management menu. The base screen's request is "factDisOrderCounts" with the given
 * parameter map, and the menu is built from the returned count. The class is open for subclassing.
 */
package com.zennoren.apk.xcnet.activity

import android.content.Intent
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseManageActivity
import com.zennoren.apk.xcnet.bean.ext.IntentMenu
import com.zennoren.apk.xcnet.http.HttpItem

/**
 * 工厂管理
 */
open class FactoryManageActivity : BaseManageActivity() {

    override fun getActivityTitle(intent: Intent?): String = getString(R.string.factory_manage)

    override fun getHttpItem(map: Map<String, String>): HttpItem? = HttpItem("factDisOrderCounts", map)

    override fun getIntentMenu(httpItem: HttpItem?): List<IntentMenu> {
        // Null or missing data counts as 0.
        val number = (httpItem?.data as Int?) ?: 0
        return IntentMenu.createFactoryMenu(this, number)
    }

}
