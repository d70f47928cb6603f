/*
 * Goods management home. It requests shopGetPartner and builds the menu from three things: the
 * boolean the response returns, whether mCenter is "anchor", and the release_parent extra.
 */
package com.zennoren.apk.xcnet.activity

import android.content.Intent

import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseManageActivity
import com.zennoren.apk.xcnet.bean.ext.IntentMenu
import com.zennoren.apk.xcnet.http.HttpItem

/**
 * 商品内容主页
 */
class GoodsManageActivity : BaseManageActivity() {
    //是否为发布者
    private val mReleaseParent by lazy {
        // A null intent or a missing extra both give false.
        intent?.getBooleanExtra("release_parent", false) ?: false
    }

    override fun getActivityTitle(intent: Intent?): String {
        return getString(R.string.goods_manage)
    }

    override fun getHttpItem(map: MutableMap<String, String>): HttpItem? {
        return HttpItem("shopGetPartner", map)
    }

    override fun getIntentMenu(httpItem: HttpItem?): MutableList<IntentMenu> {
        // A null result counts as false, but a non-null result that is not Boolean throws
        // ClassCastException. For example, data false with mCenter "anchor" yields mark true.
        var mark = httpItem?.data as Boolean? ?: false
        if (!mark) mark = mCenter == "anchor"
        return IntentMenu.createGoodsMenu(this, mark, mReleaseParent).toMutableList()
    }
}
