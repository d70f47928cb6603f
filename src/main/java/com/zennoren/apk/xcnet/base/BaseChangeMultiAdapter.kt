package com.zennoren.apk.xcnet.base

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A multi-type adapter whose rows change type with their items (placeholder rows of one type
 * are replaced by data rows).
 */
abstract class BaseChangeMultiAdapter<T : MultiItemEntity, VH : BaseViewHolder>(data: List<T>?)
    : BaseHolderMultiAdapter<T, VH>(data)
