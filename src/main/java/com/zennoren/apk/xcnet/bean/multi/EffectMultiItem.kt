/*
 * Flattens sale records into header, goods and footer rows for a multi-type list, and can make
 * placeholder rows before data arrives. The type passed in is the view type. Placeholders carry a
 * null parent and null goods, so the binding code has to allow both to be null.
 */
package com.zennoren.apk.xcnet.bean.multi

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zennoren.apk.xcnet.bean.PartnerInfo

/**
 * One row of the sale list: a record's header, one of its goods, or its footer.
 */
class EffectMultiItem(val parent: PartnerInfo? = null, val goods: PartnerInfo.Goods? = null, private val type: Int = TYPE_HEADER)
    : MultiItemEntity {

    override val itemType: Int
        get() = type

    companion object {
        /**
         * The same numbers OrderList uses for its list rows: 0, 1 and 3.
         */
        const val TYPE_HEADER = 0
        const val TYPE_GOODS = 1
        const val TYPE_FOOTER = 3

        /**
         * n empty records, shown while the first page loads.
         */
        fun warpListNon(n: Int): List<EffectMultiItem> {
            val items = mutableListOf<EffectMultiItem>()
            // n of 2 gives six rows, header, goods and footer twice; n of 0 or less gives none.
            repeat(n) {
                items.add(EffectMultiItem(type = TYPE_HEADER))
                items.add(EffectMultiItem(type = TYPE_GOODS))
                items.add(EffectMultiItem(type = TYPE_FOOTER))
            }
            return items
        }

        /**
         * Each record gives a header, a row per goods, and a footer. Entries that are not records
         * are skipped.
         */
        fun warpList(results: Any?): List<EffectMultiItem> {
            // results is Any?, so any payload can be passed and a non-list gives no rows. A record
            // with 2 goods gives 0, 1, 1, 3; one with null goods gives just 0 and 3.
            val items = mutableListOf<EffectMultiItem>()
            (results as? List<*>)?.filterIsInstance<PartnerInfo>()?.forEach { record ->
                items.add(EffectMultiItem(record, type = TYPE_HEADER))
                record.goods?.forEach { items.add(EffectMultiItem(record, it, TYPE_GOODS)) }
                items.add(EffectMultiItem(record, type = TYPE_FOOTER))
            }
            return items
        }
    }
}
