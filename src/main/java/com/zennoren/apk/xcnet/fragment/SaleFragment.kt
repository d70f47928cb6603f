/*
 * Shows a paged, searchable list loaded through the "effectList" request, where the tab position
 * from the fragment arguments decides whether a status filter is sent. search stores the keyword
 * and triggers the base class refresh, which leads back into loadNetworkData. onHttpSuccess wraps
 * the page results into EffectMultiItem rows and either replaces or extends the adapter data.
 */
package com.zennoren.apk.xcnet.fragment

import android.os.Bundle
import android.view.View
import com.bumptech.glide.RequestManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.adapter.SaleAdapter
import com.zennoren.apk.xcnet.base.BaseRecyclerFragment
import com.zennoren.apk.xcnet.bean.PageData
import com.zennoren.apk.xcnet.bean.multi.EffectMultiItem
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.util.CxcAppUtil

class SaleFragment : BaseRecyclerFragment() {

    /**
     * Tab index from the "position" argument, falling back to 0 when the arguments or the key are
     * missing.
     */
    private val mPosition by lazy { arguments?.getInt("position", 0) ?: 0 }

    private val mAdapter by lazy { SaleAdapter(mGlide) }

    private var searchName = ""

    /**
     * The keyword is stored before refreshCallback runs, so the reload it starts reads the new
     * value in loadNetworkData.
     */
    fun search(searchName: String) {
        this.searchName = searchName
        refreshCallback.invoke()
    }

    override fun openLoadMore(): Boolean {
        return true
    }

    override fun getAdapter(glide: RequestManager?, args: Bundle?): BaseQuickAdapter<*, *>? {
        return mAdapter
    }

    override fun loadNetworkData(args: Bundle?, pageStart: Int, page: Int) {
        // Position 0 sends only the keyword; any other position also sends status as position plus
        // one, so position 1 sends status 2 and position 2 sends status 3.
        val tokenMap = if (mPosition == 0) tokenPageMap("keyword" to searchName) else tokenPageMap("keyword" to searchName, "status" to (mPosition + 1))
        mHttpUtil.execute(HttpItem("effectList", tokenMap), this)
    }

    override fun onHttpSuccess(responses: ArrayList<HttpItem>, isRefresh: Boolean) {
        val pageData = responses[0].data as PageData<*>?
        val list = EffectMultiItem.warpList(pageData?.results)
        // A refresh replaces the list, while a load-more page is appended after the existing rows.
        if (isRefresh) mAdapter.setNewData(list) else mAdapter.addData(list)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val multi = adapter?.getItem(position) as? EffectMultiItem ?: return
        when (view?.id) {
            // Only clicks on the header name view open the shop, using the row's parent cast to
            // IStartShop.
            R.id.tv_order_header_name -> {
                CxcAppUtil.startShop(this, multi.parent as CxcAppUtil.IStartShop)
            }
        }
    }
}
