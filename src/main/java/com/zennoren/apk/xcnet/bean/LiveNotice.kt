/*
 * Describes one live-stream notice: anchor, content, cover, location, title and times, each time
 * held both as a number and as a string. It shares itself through IShareParam, returning cover,
 * title and content directly as the share fields.
 */
package com.zennoren.apk.xcnet.bean

import android.annotation.SuppressLint
import android.os.Parcelable
import com.zennoren.apk.xcnet.share.IShareParam
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
class LiveNotice(
        var anchor: String? = null,//主播
        var content: String? = null,//内容
        var cover: String? = null,//封面
        var display_name: String? = null,//显示名称
        var endTime: Long = 0,//结束时间
        var end_time: String? = null,//结束时间
        var id: Int = 0,
        var location: String? = null,//位置、地点
        var startTime: Long = 0,//开始时间
        var start_time: String? = null,//开始时间
        var title: String? = null,//标题
        var user_id: String? = null,//用户id
        var web_id: Int? = null//服务商id
) : Parcelable, IShareParam {
    override fun getShareCover(): String? = cover

    override fun getShareTitle(): String? = title

    override fun getShareDetails(): String? = content

    override fun getShareUrl(): String? {
        // Both id and web_id fill %d slots. A null web_id is written as the text "null" by
        // String.format.
        return String.format("https://web.shop.example/mobile2/#/liveD?id=%d&wid=%d", id, web_id)
    }
}
