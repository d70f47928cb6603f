package com.zennoren.apk.xcnet.bean

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The attributes of a goods; no screen reads them yet.
 */
@SuppressLint("ParcelCreator")
@Parcelize
class GoodsAttribute : Parcelable
