/*
 * Adapts a nested platform class tree to IClass: the id comes from thisObjs, the parent and name
 * from its inner thisObj, and childs is handed out as the children, so the tree can be walked
 * level by level.
 */
package com.zennoren.apk.xcnet.bean

import com.zennoren.apk.xcnet.bean.face.IClass

/**
 * A platform goods class with its sub classes.
 */
class GoodsTypeChilds(var thisObjs: ThisObjs? = null, var childs: MutableList<GoodsTypeChilds>? = null) : IClass {

    override val classId: String
        get() = thisObjs?.id?.toString() ?: ""
    /**
     * A missing parent reads as "0".
     */
    override val parentId: String
        get() = thisObjs?.thisObj?.parent_id?.toString() ?: "0"
    override val title: String
        get() = thisObjs?.thisObj?.name ?: ""
    override val children: List<IClass>?
        get() = childs

    class ThisObjs(var id: Int? = null, var thisObj: ThisObj? = null)

    class ThisObj(var id: Int? = null, var parent_id: Int? = null, var name: String? = null)

    /**
     * Example: create(5) gives an entry with id 5, parent 5, the title "全部" and no children.
     */
    companion object {
        /**
         * The entry that picks the whole class id: its own child, "全部".
         */
        fun create(id: Int): GoodsTypeChilds = GoodsTypeChilds(ThisObjs(id, ThisObj(id, id, "全部")))
    }
}
