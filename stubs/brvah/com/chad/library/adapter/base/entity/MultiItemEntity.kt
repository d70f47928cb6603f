// Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (com.chad.library.adapter.base.entity)
package com.chad.library.adapter.base.entity

interface MultiItemEntity {
    val itemType: Int
}
