/*
 * Wraps Partner records as entries for a multi-type list adapter, putting a title entry before the
 * first record of each yearMonth. The two-list warp appends new records to the caller's list and
 * regroups the whole combined list. The one-list warp makes plain items with no titles, for
 * callers that group elsewhere or need none.
 */
package com.zennoren.apk.xcnet.bean.multi

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zennoren.apk.xcnet.bean.Partner

class PartnerMultiItem(item: Partner? = null, private val type: Int = TYPE_ITEM)
    : MultiItemEntity {

    val partner = item
    override val itemType: Int
        get() = type

    companion object {
        const val TYPE_TITLE = 0
        const val TYPE_ITEM = 1


        fun warp(partners: MutableList<Partner>, logItems: List<Partner>)
                : List<PartnerMultiItem> {

            if (logItems.isNotEmpty()) {
                // The caller's list is changed in place, so it still holds the combined records
                // after this call returns.
                partners.addAll(logItems)
            }
            val multiItems = mutableListOf<PartnerMultiItem>()

            if (partners.size == 0) return multiItems

            for (item in partners) {

                if (!checkTitle(multiItems, item)) {
                    multiItems.add(PartnerMultiItem(item, TYPE_TITLE))
                }
                multiItems.add(PartnerMultiItem(item))
            }
            return multiItems
        }

        fun warp(logItems: List<Partner>): List<PartnerMultiItem> {
            val multiItems = mutableListOf<PartnerMultiItem>()
            for (item in logItems) {
                multiItems.add(PartnerMultiItem(item))
            }
            return multiItems
        }

        /**
         * Scans every title built so far, not just the last one, so titles need not be adjacent:
         * months A, B, A give title A, A, title B, B, A, with no second A title. A null item or
         * month is compared as an empty string.
         */
        private fun checkTitle(multiItems: List<PartnerMultiItem>,
                               item: Partner?): Boolean {
            multiItems.forEach {
                val yearMonth = it.partner?.yearMonth ?: ""
                val date = item?.yearMonth ?: ""
                if (it.itemType == TYPE_TITLE && yearMonth == date) {
                    return true
                }
            }

            return false
        }
    }
}
