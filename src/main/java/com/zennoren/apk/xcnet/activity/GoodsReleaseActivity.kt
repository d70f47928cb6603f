/*
 * Lets the user create, edit or view a goods listing, with the mode taken from the "type" extra (2
 * and 3 change the title, and 3 makes the inputs read-only). loadNetworkData queues the requests
 * in a fixed order, and onNextRequest passes the factory's user id forward while that queue runs.
 * onHttpSuccess then reads each response by its position, builds the two class dialogs and fills
 * the form from mSourceInfo. The dialogs set mGoodsTypeIds and mShopClassId. On submit,
 * getRequestMap checks the form and merges those picks with mSourceInfo and mFactoryBuid, then the
 * chosen images are uploaded ahead of a final saveGoodsInfo request.
 */
package com.zennoren.apk.xcnet.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.adapter.GoodsReleaseAdapter
import com.zennoren.apk.xcnet.base.BaseHolderAdapter
import com.zennoren.apk.xcnet.base.BaseSignActivity
import com.zennoren.apk.xcnet.bean.FactoryInfo
import com.zennoren.apk.xcnet.bean.GoodsClass
import com.zennoren.apk.xcnet.bean.GoodsTypeChilds
import com.zennoren.apk.xcnet.bean.Response
import com.zennoren.apk.xcnet.bean.ShopInClass
import com.zennoren.apk.xcnet.bean.SourceInfo
import com.zennoren.apk.xcnet.dialog.SelectClassDialog
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.HttpQueue
import com.zennoren.apk.xcnet.http.call.QueueCallback
import com.zennoren.apk.xcnet.http.call.UploadImageCallback
import com.zennoren.apk.xcnet.widget.DelEditText
import com.zendarel.filepicker.FilePicker
import com.zendarel.kotlin.util.LogUtil
import com.zendarel.kotlin.warp.findViewByTagClass
import com.zendarel.kotlin.warp.float
import com.zendarel.kotlin.warp.getTextTrim
import com.zendarel.kotlin.warp.int
import com.zendarel.kotlin.warp.of
import com.zendarel.kotlin.warp.setGone
import com.zendarel.kotlin.warp.setParentGone
import com.zendarel.kotlin.warp.showToast
import com.zendarel.picture.ImagePreview
import kotlinx.android.synthetic.main.activity_goods_release.*

class GoodsReleaseActivity : BaseSignActivity(),
        QueueCallback,
        View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener {

    // Lazy, so the adapter reads mType only on first use, which is after the intent is available.
    private val mAdapter by lazy { GoodsReleaseAdapter(mGlide, mType) }
    // Decides which requests loadNetworkData queues, and so at which positions onHttpSuccess finds
    // each response.
    private val mReleaseParent by lazy { intent?.getBooleanExtra("release_parent", false) ?: false }
    // An empty id means a new listing: getGoodsInfoById is then skipped and no "srcId" is sent
    // with the save.
    private val mSrcId by lazy { intent?.getStringExtra("srcId") ?: "" }
    private val mType by lazy { intent?.getIntExtra("type", 1) ?: 1 }
    private var mClassDialog: SelectClassDialog? = null
    private var mShopClassDialog: SelectClassDialog? = null
    // Set from the getFactoryInfo response; when non-empty, getRequestMap sends it and marks the
    // goods as not on sale.
    private var mFactoryBuid: String? = null
    // Comma-joined pair from the goods class dialog, for example "12,34", which getRequestMap
    // splits into goodsTypeIds[0] and goodsTypeIds[1].
    private var mGoodsTypeIds: String? = null
    private var mShopClassId: String? = null
    // Null for a new listing; every form default and submit fallback below reads through it.
    private var mSourceInfo: SourceInfo? = null

    override fun getLayout(): Int = R.layout.activity_goods_release

    // Type 2 gives the edit title, type 3 the details title, and any other value the release
    // title.
    override fun getActivityTitle(intent: Intent?): String {
        return when (mType) {
            2 -> getString(R.string.edit_goods)
            3 -> getString(R.string.goods_details)
            else -> getString(R.string.goods_release)
        }
    }

    override fun setListener() {
        super.setListener()
        bt_submit.setOnClickListener(this)
        tv_shop_class.setOnClickListener(this)
        tv_goods_class.setOnClickListener(this)
        mAdapter.setOnItemClickListener(this)
        mAdapter.setOnItemChildClickListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches the FilePicker launch in onItemClick; resultCode is not checked,
        // so only a null data intent is ignored.
        if (requestCode == 1 && data != null) {
            mAdapter.addList(data.getParcelableArrayListExtra("extra_result_selection"))
        }
    }

    override fun initActivity(intent: Intent?, savedState: Bundle?, inflater: LayoutInflater) {
        super.initActivity(intent, savedState, inflater)
        rv_image_content.layoutManager = GridLayoutManager(this, 3)
        rv_image_content.addItemDecoration(BaseHolderAdapter.SpaceItemDecoration(30))
        mAdapter.bindToRecyclerView(rv_image_content)
        // Type 3 is the read-only view, so every DelEditText found by tag and both class pickers
        // are disabled.
        findViewByTagClass(DelEditText::class.java)?.forEach {
            it.isEnabled = mType != 3
        }
        tv_goods_class.isEnabled = mType != 3
        tv_shop_class.isEnabled = mType != 3
        ed_goods_zhua.setParentGone(mType == 3)
        bt_submit.setGone(mType != 3)
    }

    // The same map object is passed to every queued item, and onNextRequest writes into the
    // parameters of the item after getFactoryInfo.
    override fun loadNetworkData(intent: Intent?, keyword: String) {
        val map = tokenMap("srcId" to mSrcId)
        val list = ArrayList<HttpItem>()
        list.add(HttpItem("shopGetGoodsTypeList", map))
        LogUtil.e("createGoodsMenu", "parent == $mReleaseParent")
        // With the parent flag the queue is type list, factory info, factory classes, base info,
        // then goods info; without it the two factory requests are replaced by one shop class list
        // request.
        if (mReleaseParent) {
            list.add(HttpItem("getFactoryInfo", map))
            list.add(HttpItem("getClassListByFactory", map))
        } else {
            list.add(HttpItem("shopGetPcShopInClassList", map))
        }
        list.add(HttpItem("shopGetPcBaseInfo", map))
        // Queued last, so onHttpSuccess detects it by the queue length alone: 5 with the parent
        // flag, 4 without.
        if (!TextUtils.isEmpty(mSrcId)) {
            list.add(HttpItem("getGoodsInfoById", map))
        }
        mHttpUtil.execute(list, this)
    }

    override fun onHttpSuccess(responses: ArrayList<HttpItem>) {
        // Index 0 is always the goods type list; a null result becomes an empty list.
        val clazz = responses[0].data as List<GoodsTypeChilds>? ?: ArrayList()
        // The shop classes are at index 2 after the two factory requests, otherwise at index 1.
        val shopClazz = if (mReleaseParent)
            responses[2].data as List<ShopInClass>? ?: ArrayList()
        else
            responses[1].data as List<ShopInClass>? ?: ArrayList()
        mSourceInfo = if (mReleaseParent) {
            if (responses.size == 5) responses[4].data as SourceInfo? else null
        } else {
            if (responses.size == 4) responses[3].data as SourceInfo? else null
        }
        for (item in clazz) {
            // Each type gets an entry built from its parent's id (1 if absent) at the head of its
            // children before the dialog is built.
            item.childs?.add(0, GoodsTypeChilds.create(item.thisObjs?.id ?: 1))
        }
        // The callback receives the chosen id at index 0 and its title at index 1.
        mClassDialog = SelectClassDialog.create(this, clazz) {
            mGoodsTypeIds = it[0]
            tv_goods_class.text = it[1]
        }
        for (item in shopClazz) {
            // As above, each shop class gets an entry built from its own id at the head of its
            // child list.
            item.child_list?.add(0, GoodsClass(item.id))
        }
        mShopClassDialog = SelectClassDialog.create(this, shopClazz) {
            mShopClassId = it[0]
            tv_shop_class.text = it[1]
        }
        ed_goods_name.setText(mSourceInfo?.goodsName)
        ed_goods_price.setText(mSourceInfo?.goodsPrice_2?.toString() ?: "0")
        // A new listing starts with stock 999 and price 0.
        ed_goods_stock.setText(mSourceInfo?.goodsStock?.toString() ?: "999")
        // Profit, cash back and distribution are stored scaled by 100 and shown divided by 100;
        // getRequestMap multiplies them back, so a stored 1500 shows as 15 and is sent again as
        // "1500".
        ed_goods_tui.setText(((mSourceInfo?.goodsProfit ?: 0) / 100).toString())
        ed_goods_fan.setText(((mSourceInfo?.cashBack ?: 0) / 100).toString())
        ed_goods_fan.setParentGone(mType != 3)
        ed_goods_pei.setText(((mSourceInfo?.distribute_2 ?: 0) / 100).toString())
        ed_goods_ew.setText(mSourceInfo?.goods_nums_extra?.toString() ?: "0")
        ed_goods_details.setText(mSourceInfo?.goodsDetails)
        ed_goods_zhua.setText(mSourceInfo?.agentProfit?.toString() ?: "0")
        // Only the second type id is looked up for the title; anything other than exactly two ids
        // falls back to "-1".
        val typeIds = mSourceInfo?.goodsTypeIds ?: arrayOf(-1, -1)
        val shopClassId = mSourceInfo?.shop_in_class_id?.toString() ?: ""
        tv_goods_class.text = mClassDialog?.classId2Title(if (typeIds.size == 2) typeIds[1].toString() else "-1")
        tv_shop_class.text = mShopClassDialog?.classId2Title(shopClassId)
        // In edit and view modes, the parent visibility of each class row depends on whether a
        // title was resolved for it.
        if (mType != 1) {
            tv_goods_class.setParentGone(!TextUtils.isEmpty(tv_goods_class.text))
            tv_shop_class.setParentGone(!TextUtils.isEmpty(tv_shop_class.text))
        }
        mAdapter.setData(mSourceInfo?.picList)
    }

    override fun onNextRequest(queue: HttpQueue, current: HttpItem, next: HttpItem): Boolean {
        if (current.method == "getFactoryInfo") {
            // The factory's user id is passed on as a parameter of the following request
            val response = current.response as? Response<*>
            val map = next.parameters as? MutableMap<String, String>
            // A missing response leaves mFactoryBuid null and puts a null targetUserId into the
            // map.
            val data = response?.data as FactoryInfo?
            mFactoryBuid = data?.shop_id
            map?.of("targetUserId" to data?.user_id)
            next.parameters = map
        }
        return true
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The EMPTY entry acts as the add tile and opens an image-only picker capped at
        // GoodsReleaseAdapter.MAX, with request code 1 for onActivityResult.
        if (adapter?.getItem(position) == GoodsReleaseAdapter.EMPTY) {
            FilePicker.from(this)
                    .chooseMedia()
                    .onlyShowImages()
                    .setMaxCount(GoodsReleaseAdapter.MAX)
                    .requestCode(1)
                    .start()
        } else if (adapter != null) {
            ImagePreview.getInstance().run {
                setContext(this@GoodsReleaseActivity)
                setEnableClickClose(false)
                setEnableDragClose(true)
                setShowCloseButton(true)
                val imageList = ArrayList<String>().apply {
                    // EMPTY entries are left out, so the preview shows only real images, each
                    // turned into a string.
                    for (item in adapter.data) {
                        if (item == GoodsReleaseAdapter.EMPTY) {
                            continue
                        }
                        add(item.toString())
                    }
                }
                setIndex(position).setImageList(imageList).start()
            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Fired by a child view of an image cell; removes that entry from the adapter.
        adapter?.remove(position)

    }

    override fun onClick(v: View?) {
        when (v) {
            tv_shop_class -> {
                // The dialogs exist only after onHttpSuccess, so a tap before loading finishes
                // does nothing, and a dialog already showing is not shown again.
                if (mShopClassDialog != null) {
                    mShopClassDialog!!.run {
                        if (!isShowing) {
                            show()
                        }
                    }
                }
            }
            tv_goods_class -> {
                if (mClassDialog != null) {
                    mClassDialog!!.run {
                        if (!isShowing) {
                            show()
                        }
                    }
                }
            }
            bt_submit -> {
                // A null map means a check failed and a toast was shown, so nothing is sent.
                getRequestMap(mAdapter.keyMap)?.run {
                    val keyList = mAdapter.keyList
                    val imageFile = mAdapter.imageFile
                    val list = ArrayList<HttpItem>()
                    // One upload item per image file, queued before saveGoodsInfo so the save runs
                    // after the uploads.
                    for (item in imageFile) {
                        list.add(HttpItem.createImageHttp(item, mToken))
                    }
                    list.add(HttpItem("saveGoodsInfo", this))
                    // Gets the adapter's keyList and finishes with a result once the queue is
                    // done.
                    val callback = UploadImageCallback(this@GoodsReleaseActivity, keyList = keyList) { _, _ ->
                        finishAndResult()
                    }
                    mHttpUtil.execute(list, callback)
                }
            }
        }
    }

    // Each failing check shows its own toast, and checks stop at the first failure.
    private fun checkParameter(goodsName: String, goodsStock: String, ewGoods: String): Boolean {
        if (TextUtils.isEmpty(goodsName)) {
            showToast(R.string.goods_name_null)
            return false
        }
        if (TextUtils.isEmpty(goodsStock)) {
            showToast(R.string.goods_stock_null)
            return false
        }
        if (TextUtils.isEmpty(ewGoods)) {
            showToast(R.string.ew_goods_stock_null)
            return false
        }
        // A class picked in the dialog or one already on the loaded listing satisfies each class
        // check.
        if (mShopClassId == null && mSourceInfo?.shop_in_class_id == null) {
            showToast(R.string.shop_typenull)
            return false
        }
        // A stored goods type is accepted only if it has exactly two ids, the same pair
        // getRequestMap reads as its fallback.
        if (mGoodsTypeIds == null && (mSourceInfo == null || mSourceInfo?.goodsTypeIds == null || mSourceInfo?.goodsTypeIds?.size != 2)) {
            showToast(R.string.goods_class_null)
            return false
        }
        // A single adapter entry is treated as no picture chosen.
        if (mAdapter.data.size == 1) {
            showToast(R.string.pic_list_null)
            return false
        }
        return true
    }

    private fun checkRule(goodsPrice: String, goodsProfit: String, cashBack: String, distribute: String): Boolean {
        if (TextUtils.isEmpty(goodsPrice)) {
            showToast(R.string.goods_price_null)
            return false
        }
        if (TextUtils.isEmpty(goodsProfit)) {
            showToast(R.string.goods_profit_null)
            return false
        }
        if (TextUtils.isEmpty(cashBack)) {
            showToast(R.string.cash_back_null)
            return false
        }
        if (TextUtils.isEmpty(distribute)) {
            showToast(R.string.distribute_null)
            return false
        }
        // The inputs here are already multiplied by 100, so entering 30 and 40 gives 3000 + 4000,
        // and with a platform profit of 2000 the total of 9000 passes; a platform profit of 4000
        // makes 11000 and is rejected.
        if (goodsProfit.int() + distribute.int() + (mSourceInfo?.platform_profit
                        ?: 0) > 10000) {
            showToast(R.string.tichen_error)
            return false
        }
        if (goodsPrice.float() <= 0) {
            showToast(R.string.goods_price_error)
            return false
        }
        return true
    }

    // Reads the form, runs checkParameter and then checkRule, and returns null at the first
    // failure; otherwise it builds the save parameters from the inputs plus pass-through values
    // from mSourceInfo.
    private fun getRequestMap(map: Map<String, String>): Map<String, String>? {
        val goodsName = ed_goods_name.getTextTrim()
        val goodsPrice = ed_goods_price.getTextTrim()
        val goodsStock = ed_goods_stock.getTextTrim()
        // Scaled by 100 here, the inverse of the division in onHttpSuccess.
        val cashBack = (ed_goods_fan.getTextTrim().int() * 100).toString()
        val distribute = (ed_goods_pei.getTextTrim().int() * 100).toString()
        val goodsProfit = (ed_goods_tui.getTextTrim().int() * 100).toString()
        val goodsDetails = ed_goods_details.getTextTrim()
        val ewGoods = ed_goods_ew.getTextTrim()
        if (!checkParameter(goodsName, goodsStock, ewGoods)) return null
        if (!checkRule(goodsPrice, goodsProfit, cashBack, distribute)) return null
        // These fields have no input on this screen; they come back from the loaded listing
        // unchanged, or fall back to the defaults shown.
        val isRedPacket = mSourceInfo?.isRedPacket?.toString() ?: "0"
        val scorePrice = mSourceInfo?.scorePrice?.toString() ?: "0"
        val groupDividens = mSourceInfo?.groupDividens?.toString() ?: "0"
        val marketPrice = mSourceInfo?.marketPrice?.toString() ?: "0"
        val goodsUnits = mSourceInfo?.goodsUnits ?: ""
        val goodsModel = mSourceInfo?.goodsModel?.toString() ?: "1"
        val result = tokenMap(
                "goodsModel" to goodsModel,
                "goodsUnits" to goodsUnits,
                "marketPrice" to marketPrice,
                "groupDividens" to groupDividens,
                "isRedPacket" to isRedPacket,
                "scorePrice" to scorePrice,
                "goodsName" to goodsName,
                "keyword" to goodsName,
                "goodsPrice" to goodsPrice,
                "goodsStock" to goodsStock,
                "goodsProfit" to goodsProfit,
                "cashBack" to cashBack,
                "distribute" to distribute,
                "redcard_rate" to "0",
                "goodsDetails" to goodsDetails,
                "goods_nums_extra" to ewGoods,
                "mobile" to "true",
                "isCatchshow" to "1"
        )
        if (!TextUtils.isEmpty(mSrcId)) {
            result["srcId"] = mSrcId
        }
        // A fresh dialog choice wins over the stored class, and an empty string is sent if neither
        // exists.
        result["shop_in_class_id"] = mShopClassId ?: mSourceInfo?.shop_in_class_id?.toString()
        ?: ""
        // "12,34" gives 12 and 34; a choice with no second part takes goodsTypeIds[1] from the
        // stored pair instead.
        val split = mGoodsTypeIds?.split(",")
        result["goodsTypeIds[0]"] = if (split?.isNotEmpty() == true) {
            split!![0]
        } else {
            mSourceInfo?.goodsTypeIds?.get(0)?.toString() ?: ""
        }
        result["goodsTypeIds[1]"] = if (split?.size != null && split!!.size > 1) {
            split[1]
        } else {
            mSourceInfo?.goodsTypeIds?.get(1)?.toString() ?: ""
        }
        // Goods tied to a factory are saved with isOnsale "0"; all others with "1".
        if (!mFactoryBuid.isNullOrEmpty()) {
            result["factoryBuid"] = mFactoryBuid!!
            result["isOnsale"] = "0"
        } else {
            result["isOnsale"] = "1"
        }
        // The adapter's keyMap is merged last, so its entries replace any same-named key built
        // above.
        result.putAll(map)
        return result
    }

}
