/*
 * Base of the menu cells: itemType only hands out type, so the adapter picks each cell's layout
 * from it.
 */
package com.zennoren.apk.xcnet.bean.ext

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A menu cell. type is the adapter's view type: 0, 1, 4 grid cells, 5 third-party menus, 6-11
 * special panels, 50 a group separator.
 */
open class BaseMenu(val title: String = "", val icon: Int = 0, val type: Int = 0) : MultiItemEntity {
    override val itemType: Int
        get() = type
}
