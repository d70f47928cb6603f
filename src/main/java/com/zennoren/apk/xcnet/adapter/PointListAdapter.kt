/*
 * Binds pickup points, one fixed layout per SourceInfo.PickUpInfo, filling in name, address, phone
 * and distance text and loading the picture through the Glide RequestManager that the owner passes
 * in.
 */
package com.zennoren.apk.xcnet.adapter

import com.bumptech.glide.RequestManager
import com.chad.library.adapter.base.BaseViewHolder
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseHolderAdapter
import com.zennoren.apk.xcnet.bean.SourceInfo
import com.zendarel.kotlin.warp.loadBitmap
import com.zendarel.kotlin.widget.loader.LoaderImageView

class PointListAdapter(private val mGlide: RequestManager) : BaseHolderAdapter<SourceInfo.PickUpInfo, BaseViewHolder>(R.layout.item_point_list) {

    override fun convertNotNull(helper: BaseViewHolder, item: SourceInfo.PickUpInfo) {
        helper.setText(R.id.tv_point_name, item.name)
        helper.setGone(R.id.tlv_def, item.def == 1)
        helper.setText(R.id.tv_point_address, item.addresss)
        helper.setText(R.id.tv_point_stock, String.format("\u7535\u8bdd:%s", item.phone))
        // Distance is rounded to two decimals, so 3.456 shows as 3.46Km; the decimal separator
        // follows the default locale.
        helper.setText(R.id.tv_point_distance, String.format("%.2fKm", item.distance))
        val loaderImageView = helper.getView<LoaderImageView>(R.id.iv_point_point)
        mGlide.loadBitmap(item.pic, loaderImageView)
    }
}
