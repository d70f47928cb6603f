/*
 * Gives multi-type adapters the same null-skipping bind as BaseHolderAdapter: convert passes only
 * non-null items on to convertNotNull. The int constructor only sizes an empty list; the row types
 * come from subclass addItemType calls.
 */
package com.zennoren.apk.xcnet.base

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A multi-type adapter (types added with addItemType) that binds only non-null items; data may
 * start with placeholder items.
 */
abstract class BaseHolderMultiAdapter<T : MultiItemEntity, VH : BaseViewHolder>(data: List<T>?)
    : BaseMultiItemQuickAdapter<T, VH>(data) {

    /** Starts empty, with room for count rows. */
    constructor(count: Int) : this(ArrayList<T>(count))

    /**
     * Bound once per item, in the layout registered for its itemType.
     */
    abstract fun convertNotNull(helper: VH, item: T)

    /**
     * A null item stays unbound.
     */
    override fun convert(helper: VH, item: T) {
        if (item != null) convertNotNull(helper, item)
    }
}
