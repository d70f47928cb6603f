/*
 * The default itemType compares parentId with the text "0"; any other text makes a sub class, so
 * implementers must supply their ids as text.
 */
package com.zennoren.apk.xcnet.bean.face

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A goods class of the class pickers: a top class (parentId "0", view type 0, a full row) or a
 * sub class (view type 1, one grid cell).
 */
interface IClass : MultiItemEntity {
    val classId: String
    val parentId: String
    val title: String
    val children: List<IClass>?

    override val itemType: Int
        get() = if (parentId == "0") 0 else 1
}
