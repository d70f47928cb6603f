/*
 * Turns TransLogItem records into entries for a multi-type list adapter, grouping them under title
 * entries keyed by yearMonth. The two-list warp adds the new page to the caller's list and
 * rebuilds the whole grouped result. The one-list warp returns bare items with no titles.
 */
package com.zennoren.apk.xcnet.bean.multi

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zennoren.apk.xcnet.bean.TransLogItem

class TransLogMultiItem(item: TransLogItem? = null, private val type: Int = TYPE_ITEM)
    : MultiItemEntity {

    val log = item
    override val itemType: Int
        get() = type

    companion object {
        const val TYPE_TITLE = 0
        const val TYPE_ITEM = 1


        fun warp(transLogItems: MutableList<TransLogItem>, logItems: List<TransLogItem>)
                : List<TransLogMultiItem> {

            if (logItems.isNotEmpty()) {
                // Appending mutates the list the caller passed in, so each call regroups every
                // record that list has gathered.
                transLogItems.addAll(logItems)
            }
            val multiItems = mutableListOf<TransLogMultiItem>()

            if (transLogItems.size == 0) return multiItems

            for (item in transLogItems) {

                if (!checkTitle(multiItems, item)) {
                    multiItems.add(TransLogMultiItem(item, TYPE_TITLE))
                }
                multiItems.add(TransLogMultiItem(item))
            }
            return multiItems
        }

        fun warp(logItems: List<TransLogItem>): List<TransLogMultiItem> {
            val multiItems = mutableListOf<TransLogMultiItem>()
            for (item in logItems) {
                multiItems.add(TransLogMultiItem(item))
            }
            return multiItems
        }

        /**
         * A title counts for any earlier title entry with an equal month, wherever it sits; e.g.
         * months 5, 6, 5 yield title 5, 5, title 6, 6, 5. Null months match each other as empty
         * strings.
         */
        private fun checkTitle(multiItems: List<TransLogMultiItem>,
                               item: TransLogItem?): Boolean {
            multiItems.forEach {
                val yearMonth = it.log?.yearMonth ?: ""
                val date = item?.yearMonth ?: ""
                if (it.itemType == TYPE_TITLE && yearMonth == date) {
                    return true
                }
            }

            return false
        }

    }
}
