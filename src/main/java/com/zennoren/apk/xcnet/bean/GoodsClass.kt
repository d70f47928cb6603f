/*
 * Adapts one goods sub class to IClass: the ids become strings, a missing name becomes an empty
 * title, and children are always null. Built with id 0 and no name, it is titled as the whole
 * parent class.
 */
package com.zennoren.apk.xcnet.bean

import com.zennoren.apk.xcnet.bean.face.IClass

/**
 * A sub class of a ShopInClass. Id 0 stands for the whole parent class ("全部").
 */
class GoodsClass(
        var parent_id: Int = 0,
        var id: Int = 0,
        var name: String? = if (id == 0) "全部" else null
) : IClass {
    override val classId: String
        get() = id.toString()
    override val parentId: String
        get() = parent_id.toString()
    override val title: String
        get() = name ?: ""
    override val children: List<IClass>?
        get() = null
}
