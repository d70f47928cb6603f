/*
 * Holds one shipping address as separate fields and parcels it between screens; toString joins
 * province, city, area and address with no separator, skipping null parts.
 */
package com.zennoren.apk.xcnet.bean

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
class AddressInfo(
        var id: Int = 0,
        var c_name: String? = null,//收货人
        var phone: String? = null,
        var province: String? = null,
        var city: String? = null,
        var area: String? = null,
        var address: String? = null,
        var is_default: Int = 0//1 = 默认地址
) : Parcelable {
    // The full address; missing parts are left out.
    override fun toString(): String = listOfNotNull(province, city, area, address).joinToString("")
}
