/*
 * Builds a shop home for the shop named by the "webId" argument: a header with name, address,
 * phone and logo, and a list of goods. initFragment sends one queue of two requests, the shop info
 * and then the first 20 goods. onHttpSuccess receives both together. The loaded shop is kept in
 * mShop so a tap on the phone can dial it. The "more" view opens the full goods list for the same
 * webId, and a goods tap opens its details by srcId. The subclasses add nothing and only give each
 * home key its own class.
 */
package com.zennoren.apk.xcnet.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.activity.GoodsDetailsActivity
import com.zennoren.apk.xcnet.activity.GoodsMoreActivity
import com.zennoren.apk.xcnet.adapter.GoodsAdapter
import com.zennoren.apk.xcnet.base.BaseShopFragment
import com.zennoren.apk.xcnet.bean.PageData
import com.zennoren.apk.xcnet.bean.ShopHomeInfo
import com.zennoren.apk.xcnet.bean.SourceInfo
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.HttpQueue
import com.zennoren.apk.xcnet.http.call.Callback
import com.zendarel.kotlin.dialog.NormalDialog
import com.zendarel.kotlin.warp.loadBitmap
import com.zendarel.kotlin.warp.startActivity

/**
 * The native shop home shared by every home key: the shop of "webId" and its first goods. Until
 * the shop loads, the "name" argument and the "title" drawable stand in for its name and logo.
 */
open class ShopHomeFragment : BaseShopFragment(), Callback, BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    private val mAdapter by lazy { GoodsAdapter(mGlide) }
    private var mShop: ShopHomeInfo? = null

    override fun getLayout(): Int = R.layout.fragment_shop_home

    override fun initFragment(savedInstanceState: Bundle?, arguments: Bundle?) {
        super.initFragment(savedInstanceState, arguments)
        findViewById<TextView>(R.id.tv_shop_name).text = arguments?.getString("name")
        // "title" is read as an integer drawable id. A missing or non-numeric value leaves the
        // layout's own logo.
        arguments?.getString("title")?.toIntOrNull()?.let { findViewById<ImageView>(R.id.iv_shop_logo).setImageResource(it) }
        val recycler = findViewById<RecyclerView>(R.id.rv_shop_goods)
        recycler.layoutManager = LinearLayoutManager(activity)
        // The adapter is bound before any data exists, so setNewData later fills this recycler.
        mAdapter.bindToRecyclerView(recycler)
        val webId = arguments?.getString("webId")
        // This fragment is a plain Callback, not a QueueCallback, so the queue never stops early.
        // The goods request is sent even when the shop info fails.
        val items = arrayListOf(HttpItem("getShopInfoByWebId", tokenMap("webId" to webId, "webHomepage" to arguments?.getString("shopHome"))),
                HttpItem("shopGoodsList", tokenMap("webId" to webId, "pageNum" to 1, "pageSize" to 20)))
        mHttpUtil.execute(items, this)
    }

    override fun setListener() {
        super.setListener()
        mAdapter.onItemClickListener = this
        findViewById<View>(R.id.tv_shop_phone).setOnClickListener(this)
        findViewById<View>(R.id.tv_shop_more).setOnClickListener(this)
    }

    override fun onHttpSuccess(queue: HttpQueue, responses: ArrayList<HttpItem>) {
        (responses[0].data as ShopHomeInfo?)?.let {
            mShop = it
            findViewById<TextView>(R.id.tv_shop_name).text = it.shopName
            findViewById<TextView>(R.id.tv_shop_address).text = it.address
            findViewById<TextView>(R.id.tv_shop_phone).text = it.phone
            // An empty logo path keeps whatever logo the "title" argument set.
            if (!it.logoPicpath.isNullOrEmpty()) mGlide.loadBitmap(it.logoPicpath, findViewById<ImageView>(R.id.iv_shop_logo))
        }
        // A missing goods page, or null results, shows an empty list.
        mAdapter.setNewData((responses.getOrNull(1)?.data as PageData<List<SourceInfo>>?)?.results ?: ArrayList())
    }

    /**
     * OkHttpUtil checks this before delivering anything. Results arriving after the fragment is
     * removed are dropped.
     */
    override fun isActive(queue: HttpQueue): Boolean = isAdded && !isDetached

    override fun onClick(v: View?) {
        // Only the phone and "more" views get this listener, so every other click means "more".
        if (v?.id == R.id.tv_shop_phone) NormalDialog.showTel(activity, mShop?.phone)
        else startActivity(GoodsMoreActivity::class.java, "webId", arguments?.getString("webId"))
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        (adapter?.getItem(position) as? SourceInfo)?.let { startActivity(GoodsDetailsActivity::class.java, "srcId", it.srcId.toString()) }
    }
}

class ShopOneFragment : ShopHomeFragment()
class ShopTwoFragment : ShopHomeFragment()
class ShopThreeFragment : ShopHomeFragment()
class ShopHehFragment : ShopHomeFragment()
class ShopHhrFragment : ShopHomeFragment()
class ShopHhr2Fragment : ShopHomeFragment()
class ShopWaterFragment : ShopHomeFragment()
class ShopYkFragment : ShopHomeFragment()
class ShopWfFragment : ShopHomeFragment()
class ShopMGFragment : ShopHomeFragment()
