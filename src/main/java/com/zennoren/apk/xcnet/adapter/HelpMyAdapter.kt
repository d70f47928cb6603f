/*
 * Binds HelpMyItem rows: module name, creation time, content and a reply line.
 */
package com.zennoren.apk.xcnet.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseHolderAdapter
import com.zennoren.apk.xcnet.bean.HelpMyItem
import com.zendarel.kotlin.util.DateUtil

/** My left messages with the reply, once there is one. */
class HelpMyAdapter : BaseHolderAdapter<HelpMyItem, BaseViewHolder>(R.layout.item_help_my) {

    override fun convertNotNull(helper: BaseViewHolder, item: HelpMyItem) {
        helper.setText(R.id.tv_help_my_module, item.module_name)
        // Formatted down to minutes; a null time prints nothing.
        helper.setText(R.id.tv_help_my_time, item.create_time?.let { DateUtil.format(it, "yyyy-MM-dd HH:mm") } ?: "")
        helper.setText(R.id.tv_help_my_content, item.content)
        // The reply line is hidden when the reply is null or empty; its text is set either way.
        helper.setGone(R.id.tv_help_my_reply, !item.reply_content.isNullOrEmpty())
        helper.setText(R.id.tv_help_my_reply, "回复：" + (item.reply_content ?: ""))
    }
}
