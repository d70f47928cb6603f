/*
 * Lists pick-up points for either a goods id or a source id, and sends the device location with
 * the pickeds request. The type extra decides what a tap does. With type 3 the user can make the
 * point the default or navigate to it. With any other type the point is returned. Each response
 * replaces the list, and a default point from the extras goes first.
 */
package com.zennoren.apk.xcnet.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import cn.jmessage.support.google.gson.Gson
import com.bumptech.glide.RequestManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zennoren.apk.xcnet.adapter.PointListAdapter
import com.zennoren.apk.xcnet.base.BaseRecyclerActivity
import com.zennoren.apk.xcnet.bean.PageData
import com.zennoren.apk.xcnet.bean.SourceInfo.PickUpInfo
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.call.SuccessCallback
import com.zennoren.apk.xcnet.widget.DefaultView
import com.zendarel.kotlin.dialog.MaterialListDialog
import com.zendarel.kotlin.warp.toJson
import com.zendarel.location.MapNavigationActivity
import org.json.JSONObject

class PointListActivity : BaseRecyclerActivity() {

    internal val mSrcId: String by lazy { intent?.getStringExtra("srcId") ?: "" }
    /**
     * A missing type extra defaults to 3, the mode that offers the default and navigate choices.
     */
    private val mType: Int by lazy { intent?.getIntExtra("type", 3) ?: 3 }
    private val mGoodsId: String by lazy { intent?.getStringExtra("goods") ?: "" }
    private val mAdapter: PointListAdapter by lazy { PointListAdapter(mGlide) }

    private var mList: MutableList<PickUpInfo>? = null

    override fun isLocation(): Boolean = true

    override fun getAdapter(glide: RequestManager?, intent: Intent): BaseQuickAdapter<*, *> = mAdapter

    override fun getActivityTitle(intent: Intent?): String = "自提点列表"

    override fun loadNetworkData(intent: Intent, keyword: String, pageStart: Int, page: Int) {
        // A non-empty goods id wins, and the source id is sent as src_id only when there is none.
        val tokenPageMap = tokenPageMap(if (TextUtils.isEmpty(mGoodsId)) Pair("src_id", mSrcId) else Pair("goods_id", mGoodsId))
        val map = locationMap(tokenPageMap)
        mHttpUtil.execute(HttpItem("pickeds", map), this)
    }

    override fun getEmptyView(): View = DefaultView(this)

    override fun locationMap(map: MutableMap<String, String>): MutableMap<String, String> {
        // Without a location fix, fixed fallback coordinates are sent, so lat and lng are always
        // present.
        map.put("lat", location?.latitude?.toString() ?: "39.916927")
        map.put("lng", location?.longitude?.toString() ?: "116.401969")
        return map
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        (adapter?.getItem(position) as? PickUpInfo)?.let { select ->
            if (mType == 3) {
                // 0: make this the default pick-up point, 1: navigate to it
                MaterialListDialog.showList(this, "请选择", "设为默认自提点", "导航") { _, index ->
                    if (index == 0) {
                        val map = tokenMap(Pair("src_id", mSrcId), Pair("id", select.id))
                        // On success the list is reloaded so the new default shows.
                        mHttpUtil.execute(HttpItem("pickedDefault", map), SuccessCallback(this, { refreshCallback.invoke() }))
                    } else if (index == 1) {
                        val intent = Intent(this, MapNavigationActivity::class.java)
                        intent.putExtra("ADDRESS", select.addresss)
                        // No city is known here, so an empty one goes with the address and
                        // coordinates.
                        intent.putExtra("CITY", "")
                        intent.putExtra("LATITUDE", select.lat)
                        intent.putExtra("LONGITUDE", select.lng)
                        startActivity(intent)
                    }
                }
            } else {
                // In any other mode the tapped point is passed to finishAndResult under the key
                // value.
                finishAndResult("value", select)
            }
        }
    }

    override fun onHttpSuccess(responses: ArrayList<HttpItem>, isRefresh: Boolean) {
        (responses[0].data as PageData<*>?)?.let { data ->
            mList = data.results as MutableList<PickUpInfo>?
            if (mList == null) mList = ArrayList()
            // An empty extras map, or one without default_picked, adds nothing; otherwise the default
            // point is rebuilt from default_picked by converting extras to JSON.
            data.extras?.let {
                if (!it.isEmpty()) {
                    val objJson = JSONObject(it.toJson())
                    // return@let leaves only the extras block, so a response without
                    // default_picked still reaches setNewData.
                    val json = objJson.optJSONObject("default_picked") ?: return@let
                    val def = Gson().fromJson<PickUpInfo>(json.toString(), PickUpInfo::class.java)
                    // Marked with setDef(1) and inserted at index 0 so it heads the list before
                    // the page results.
                    def.setDef(1)
                    mList?.add(0, def)
                }
            }
            // Each response replaces the adapter data, so earlier pages are not kept.
            mAdapter.setNewData(mList)
        }
    }
}
