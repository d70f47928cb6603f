/*
 * Binds a SourceInfo per row as a news item through its getNews accessors: title, time and a cover
 * loaded by the owner's Glide manager.
 */
package com.zennoren.apk.xcnet.adapter

import com.bumptech.glide.RequestManager
import com.chad.library.adapter.base.BaseViewHolder
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseHolderAdapter
import com.zennoren.apk.xcnet.bean.SourceInfo
import com.zendarel.kotlin.warp.loadBitmap

class NewsAdapter(private val glide: RequestManager) : BaseHolderAdapter<SourceInfo, BaseViewHolder>(R.layout.item_news) {

    override fun convertNotNull(helper: BaseViewHolder, item: SourceInfo) {
        helper.setText(R.id.tv_news_title, item.getNewsTitle())
        helper.setText(R.id.tv_news_time, item.getNewsTime())
        glide.loadBitmap(item.getNewsCover(), helper.getView(R.id.iv_news_img))
    }
}
