/*
 * Lists help entries, titled by each item's toString, with an icon only in the module lists. The
 * icon set is fixed at construction, and each row's icon is picked by its place in the data,
 * cycling through the set.
 */
package com.zennoren.apk.xcnet.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseHolderAdapter
import com.zennoren.apk.xcnet.bean.HelpQuestion

/**
 * Help rows: the question types of a module (1 user, 2 shop), each with the module's icon in turn,
 * or, without a module, the questions of one type (HelpQuestionItem) as plain rows.
 */
class HelpAdapter(module: Int = 0) : BaseHolderAdapter<Any, BaseViewHolder>(R.layout.item_help) {

    /**
     * Unknown modules, including the default 0, get no icons, which hides the icon view.
     */
    private val mIcons = when (module) {
        1 -> HelpQuestion.USER_DRAWABLES
        2 -> HelpQuestion.SHOP_DRAWABLES
        else -> emptyArray()
    }

    override fun convertNotNull(helper: BaseViewHolder, item: Any) {
        helper.setText(R.id.tv_help_title, item.toString())
        helper.setGone(R.id.iv_help_icon, mIcons.isNotEmpty())
        // Example: with 3 icons the item at index 4 gets icon 1. indexOf finds the first equal
        // item, so equal items share an icon, and -1 is raised to 0.
        if (mIcons.isNotEmpty()) helper.setImageResource(R.id.iv_help_icon, mIcons[data.indexOf(item).coerceAtLeast(0) % mIcons.size])
    }
}
