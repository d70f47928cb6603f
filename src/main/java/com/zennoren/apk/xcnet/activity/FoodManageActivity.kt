/*
 * Canteen management menu. getHttpItem returns null and getIntentMenu ignores its argument, so the
 * menu is built from createFoodMenu alone and doesn't depend on any response.
 */
package com.zennoren.apk.xcnet.activity

import android.content.Intent
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseManageActivity
import com.zennoren.apk.xcnet.bean.ext.IntentMenu
import com.zennoren.apk.xcnet.http.HttpItem

/**
 * 食堂管理
 */
class FoodManageActivity : BaseManageActivity() {

    override fun getActivityTitle(intent: Intent?): String = getString(R.string.food_manage)

    override fun getHttpItem(map: Map<String, String>): HttpItem? = null

    override fun getIntentMenu(httpItem: HttpItem?): List<IntentMenu> = IntentMenu.createFoodMenu(this)
}
