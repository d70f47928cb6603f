/*
 * Loads nearby shops in pages through BaseRecyclerActivity with location turned on. It keeps two
 * views of the same data: mShops holds the raw ShopHomeInfo list used to open the shared shop
 * view, and the adapter holds those shops wrapped as ShopMultiItem rows. onHttpSuccess clears or
 * appends both together, so a row's position matches its shop in mShops.
 */
package com.zennoren.apk.xcnet.activity

import android.content.Intent
import android.view.View
import com.bumptech.glide.RequestManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zennoren.apk.xcnet.adapter.ShopAdapter
import com.zennoren.apk.xcnet.base.BaseRecyclerActivity
import com.zennoren.apk.xcnet.bean.PageData
import com.zennoren.apk.xcnet.bean.ShopHomeInfo
import com.zennoren.apk.xcnet.bean.multi.ShopMultiItem
import com.zennoren.apk.xcnet.fragment.ShareShopFragment
import com.zennoren.apk.xcnet.http.HttpItem

/** 附近商家: shops nearest first, of the shop type in "code" when given; searchable. */
class NearbyActivity : BaseRecyclerActivity() {

    private val mAdapter by lazy { ShopAdapter(mGlide) }
    private val mShops = ArrayList<ShopHomeInfo>()

    override fun getActivityTitle(intent: Intent?): String = "附近商家"

    override fun getTitleBarType(): Int = 1

    override fun isLocation(): Boolean = true

    override fun openLoadMore(): Boolean = true

    override fun getAdapter(glide: RequestManager?, intent: Intent): BaseQuickAdapter<*, *>? = mAdapter

    override fun loadNetworkData(intent: Intent, keyword: String, pageStart: Int, page: Int) {
        // locationMap adds the position to the map of token, paging, shop type and keyword. The
        // code extra may be null here.
        val map = locationMap(tokenPageMap("shopTypeId" to intent.getStringExtra("code"), "searchKeyWords" to keyword))
        mHttpUtil.execute(HttpItem("nearbyShopList", map), this)
    }

    /**
     * The tapped position indexes into mShops. This works because rows and shops are added in the
     * same order.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) = ShareShopFragment.open(this, mShops, position)

    override fun onHttpSuccess(responses: ArrayList<HttpItem>, isRefresh: Boolean) {
        // Cleared before the new page is added, so a refresh does not leave old shops at the front
        // positions.
        if (isRefresh) mShops.clear()
        val list = (responses[0].data as PageData<List<ShopHomeInfo>>?)?.results ?: ArrayList()
        mShops.addAll(list)
        // Rows are wrapped from this page alone, not from all of mShops, so load-more appends only
        // the new shops.
        val rows = ShareShopFragment.warp(list, ShopMultiItem.DEFAULT)
        if (isRefresh) mAdapter.setNewData(rows) else mAdapter.addData(rows)
    }
}
