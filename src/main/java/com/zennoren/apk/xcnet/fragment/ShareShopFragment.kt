/*
 * Shows a paged list of shops from the "nearbyShopList" request, sent with the current filter map
 * plus the entries that tokenPageMap and locationMap add. onReload replaces the filter and
 * refreshes, so the next request starts over with the new criteria. Each page is kept in mShops
 * and mirrored as ShopMultiItem rows in mAdapter. A refresh replaces both and a load-more appends
 * to both, so a row's position always equals its index in mShops. A click looks the shop up by
 * that position and opens its home through CxcAppUtil.
 */
package com.zennoren.apk.xcnet.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.bumptech.glide.RequestManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zennoren.apk.xcnet.adapter.ShopAdapter
import com.zennoren.apk.xcnet.base.BaseRecyclerFragment
import com.zennoren.apk.xcnet.base.OnReloadListener
import com.zennoren.apk.xcnet.bean.PageData
import com.zennoren.apk.xcnet.bean.ShopHomeInfo
import com.zennoren.apk.xcnet.bean.multi.ShopMultiItem
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.util.CxcAppUtil

/** Nearby shops, nearest first, filtered by district (code, flag) and searchKeyWords. */
class ShareShopFragment : BaseRecyclerFragment(), OnReloadListener {

    companion object {
        /** ShopAdapter rows of the given type for these shops. */
        fun warp(shops: List<ShopHomeInfo>, type: Int): List<ShopMultiItem> = shops.map {
            ShopMultiItem(ShopMultiItem.Shop().apply {
                shopTitle = it.shopName
                shopPhone = it.phone
                shopAddress = it.address
                shopHome = it.webHomepage
                shopCover = it.logoPicpath
                // A null distance leaves shopKM null; 1.5 becomes "1.50km", with the decimal
                // separator taken from the default locale.
                shopKM = it.distance?.let { km -> String.format("%.2fkm", km) }
            }, type)
        }

        /** Opens the home of the shop at position, native or web. */
        fun open(activity: Activity?, shops: List<ShopHomeInfo>, position: Int) {
            // A position outside the list, or a null activity, opens nothing.
            val shop = shops.getOrNull(position) ?: return
            CxcAppUtil.startShop(activity ?: return, object : CxcAppUtil.IStartShop {
                override val homePage = shop.webHomepage
                override val homeURL = shop.toWebURL()
                override val homeLogo = shop.logoPicpath
                override val homeName = shop.shopName
            })
        }
    }

    private val mAdapter by lazy { ShopAdapter(mGlide) }
    private val mShops = ArrayList<ShopHomeInfo>()
    private var mFilter: Map<String, String> = HashMap()

    override fun onReload(map: Map<String, String>) {
        // The map is copied, so later changes to the caller's map do not alter the filter used by
        // the next page.
        mFilter = HashMap(map)
        refreshFragment()
    }

    override fun openLoadMore(): Boolean = true

    override fun getAdapter(glide: RequestManager?, args: Bundle?): BaseQuickAdapter<*, *>? = mAdapter

    override fun loadNetworkData(args: Bundle?, pageStart: Int, page: Int) {
        // The filter pairs are spread as varargs into tokenPageMap, and the result is wrapped by
        // locationMap. This fragment receives the result in onHttpSuccess.
        mHttpUtil.execute(HttpItem("nearbyShopList", locationMap(tokenPageMap(*mFilter.toList().toTypedArray()))), this)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) = open(activity, mShops, position)

    override fun onHttpSuccess(responses: ArrayList<HttpItem>, isRefresh: Boolean) {
        // On a refresh mShops is cleared before adding, so it keeps matching the adapter rows
        // index for index.
        if (isRefresh) mShops.clear()
        // A missing page or null results gives an empty list, so a refresh then empties both the
        // list and the rows.
        val list = (responses[0].data as PageData<List<ShopHomeInfo>>?)?.results ?: ArrayList()
        mShops.addAll(list)
        if (isRefresh) mAdapter.setNewData(warp(list, ShopMultiItem.DEFAULT)) else mAdapter.addData(warp(list, ShopMultiItem.DEFAULT))
    }
}
