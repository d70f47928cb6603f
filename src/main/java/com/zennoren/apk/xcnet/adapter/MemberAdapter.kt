/*
 * Binds a UserIndexInfo per row as a member: name, account with level, and a head picture loaded
 * through the owner's Glide manager.
 */
package com.zennoren.apk.xcnet.adapter

import com.bumptech.glide.RequestManager
import com.chad.library.adapter.base.BaseViewHolder
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseHolderAdapter
import com.zennoren.apk.xcnet.bean.UserIndexInfo
import com.zendarel.kotlin.warp.loadBitmap

class MemberAdapter(private val glide: RequestManager) : BaseHolderAdapter<UserIndexInfo, BaseViewHolder>(R.layout.item_member) {

    override fun convertNotNull(helper: BaseViewHolder, item: UserIndexInfo) {
        // The display name, or the account when it is null.
        helper.setText(R.id.tv_member_name, item.displayName ?: item.account)
        // A null account or level prints as empty around the two-space gap.
        helper.setText(R.id.tv_member_level, "${item.account ?: ""}  ${item.levelName ?: ""}")
        glide.loadBitmap(item.headPic, helper.getView(R.id.iv_member_img))
    }
}
