package com.zennoren.apk.xcnet.im

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Whom a chat is with: IM user id ("u_" members, "s_" shops), shown name, chat type (0 single) and
 * the shop's site id.
 */
@SuppressLint("ParcelCreator")
@Parcelize
class JChatInfo(val id: String, val name: String, val type: Int = 0, val webId: String? = null) : Parcelable
