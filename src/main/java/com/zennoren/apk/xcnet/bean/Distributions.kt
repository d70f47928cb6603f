package com.zennoren.apk.xcnet.bean

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A distribution option of a goods or order; no screen reads its fields yet.
 */
@SuppressLint("ParcelCreator")
@Parcelize
class Distributions : Parcelable
