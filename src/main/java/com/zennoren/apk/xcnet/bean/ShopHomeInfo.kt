/*
 * Parcelable shop page data, so it can travel in an Intent or Bundle, and a share source through
 * IShareParam: the cover is the logo, the title is the shop name, the details are the address and
 * the URL is the home link. toWebURL fills URLConstant.HOME_URL with webHomepage and webId, in
 * that order, so both should be set before sharing; webId defaults to 0.
 */
package com.zennoren.apk.xcnet.bean

import android.annotation.SuppressLint
import android.os.Parcelable
import com.zendarel.kotlin.cons.URLConstant
import com.zennoren.apk.xcnet.share.IShareParam
import kotlinx.android.parcel.Parcelize

/**
 * A shop's home page; shared as a link to it.
 */
@SuppressLint("ParcelCreator")
@Parcelize
class ShopHomeInfo(
        var shopName: String? = null,
        var logoPicpath: String? = null,
        var phone: String? = null,
        var address: String? = null,
        var city: String? = null,
        var latitude: String? = null,
        var longitude: String? = null,
        var webHomepage: String? = null,//首页标识
        var webId: Int = 0,
        var distance: Double? = null//距离(km), only when the request carried lat and lng
) : Parcelable, IShareParam {

    // Also called in setter form by the web client.
    @JvmName("setWebHomepageCall")
    fun setWebHomepage(webHomepage: String?) {
        this.webHomepage = webHomepage
    }

    fun toWebURL(): String? = String.format(URLConstant.HOME_URL, webHomepage, webId)

    override fun getShareCover(): String? = logoPicpath

    override fun getShareTitle(): String? = shopName

    override fun getShareDetails(): String? = address

    /**
     * The same link as toWebURL, rebuilt on every call.
     */
    override fun getShareUrl(): String? = toWebURL()
}
