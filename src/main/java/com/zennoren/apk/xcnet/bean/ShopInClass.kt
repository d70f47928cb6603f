/*
 * Adapts a shop class to IClass: the ids become text, a null name becomes an empty title, and
 * child_list is handed out as the children.
 */
package com.zennoren.apk.xcnet.bean

import com.zennoren.apk.xcnet.bean.face.IClass

/**
 * A shop's own goods class with its sub classes.
 */
class ShopInClass(
        var id: Int = 0,
        var parent_id: Int = 0,
        var name: String? = null,
        var child_list: MutableList<GoodsClass>? = null
) : IClass {
    override val classId: String
        get() = id.toString()
    /**
     * parent_id 0 gives "0", which IClass takes for a top class with view type 0.
     */
    override val parentId: String
        get() = parent_id.toString()
    override val title: String
        get() = name ?: ""
    override val children: List<IClass>?
        get() = child_list
}
