/*
 * Builds the shop asset menus from shopBankList. Whether the returned list is empty is passed to
 * createShopAssetMenu, and null data passes null rather than true or false.
 */
package com.zennoren.apk.xcnet.activity

import android.content.Intent
import com.zennoren.apk.xcnet.base.BaseManageActivity
import com.zennoren.apk.xcnet.bean.ext.IntentMenu
import com.zennoren.apk.xcnet.http.HttpItem

/**
 * 资产管理: bill report, payment code, cards and bank cards; the bank-card tile is marked while the
 * shop has no card.
 */
class ShopAssetActivity : BaseManageActivity() {

    override fun getActivityTitle(intent: Intent?): String = "资产管理"

    override fun getHttpItem(map: Map<String, String>): HttpItem? = HttpItem("shopBankList", map)

    /**
     * Any non-null data is read as a list, and only its emptiness is used.
     */
    override fun getIntentMenu(httpItem: HttpItem?): List<IntentMenu> =
        IntentMenu.createShopAssetMenu(this, (httpItem?.data as List<*>?)?.isEmpty())
}
