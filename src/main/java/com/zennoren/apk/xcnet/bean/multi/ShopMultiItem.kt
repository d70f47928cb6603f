/*
 * Wraps a shop for one of two list layouts chosen by type, and makes empty placeholder rows of
 * either layout while loading. itemType returns the type passed in, which defaults to DEFAULT.
 */
package com.zennoren.apk.xcnet.bean.multi

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A shop row of the nearby (DEFAULT) or collected (COLLECT_SHOP) shop lists.
 */
class ShopMultiItem(val shop: Shop? = null, private val type: Int = DEFAULT) : MultiItemEntity {

    override val itemType: Int
        get() = type

    /**
     * Display data of one shop; shopKM is ready-made text, shopAdColor is a color int that starts
     * at 0, and both flags start false.
     */
    class Shop {
        var shopTitle: String? = null
        var shopPhone: String? = null
        var shopAddress: String? = null
        var shopHome: String? = null    //首页标识
        var shopCover: String? = null
        var shopAd: String? = null      //广告语
        var shopAdColor = 0
        var shopKM: String? = null      //距离
        var isRedPack = false
        var isScoreShow = false
    }

    /**
     * createNonShop(3, COLLECT_SHOP) gives three rows with a null shop; a negative count throws,
     * as List(count) does.
     */
    companion object {
        const val DEFAULT = 0
        const val COLLECT_SHOP = 1

        /**
         * count empty rows of the given type, shown while the list loads.
         */
        fun createNonShop(count: Int, type: Int): List<ShopMultiItem> = List(count) { ShopMultiItem(type = type) }
    }
}
