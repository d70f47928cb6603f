/*
 * A Parcelable picture id and path; toString gives the path, or an empty string when it is null.
 */
package com.zennoren.apk.xcnet.bean

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A goods picture.
 */
@SuppressLint("ParcelCreator")
@Parcelize
class SourceInfoPic(var id: Int = 0, var pfPath: String? = null) : Parcelable {

    // Also called in getter form.
    @JvmName("getPfPathCall")
    fun getPfPath(): String? = pfPath

    override fun toString(): String = pfPath ?: ""
}
