/*
 * Builds the user's asset menus from userGetBalanceList2. The UserBalance, which may be null, goes
 * to createAssetMenus together with the stored shop home key. That key is null when none was ever
 * saved.
 */
package com.zennoren.apk.xcnet.activity

import android.content.Intent
import com.zennoren.apk.xcnet.base.BaseManageActivity
import com.zennoren.apk.xcnet.bean.UserBalance
import com.zennoren.apk.xcnet.bean.ext.IntentMenu
import com.zennoren.apk.xcnet.http.HttpItem

/** 我的资产: the user's balances; the card row opens the user's cards. */
class UserAssetActivity : BaseManageActivity() {

    override fun getActivityTitle(intent: Intent?): String = "我的资产"

    override fun getHttpItem(map: Map<String, String>): HttpItem? = HttpItem("userGetBalanceList2", map)

    /**
     * Reads "shop_home" with a null default, unlike MainActivity, which defaults it to "".
     */
    override fun getIntentMenu(httpItem: HttpItem?): List<IntentMenu> =
        IntentMenu.createAssetMenus(this, httpItem?.data as UserBalance?, null, mPreferences.getString("shop_home", null))
}
