/*
 * Generic page holder; list is nullable and pages starts at 0.
 */
package com.zennoren.apk.xcnet.bean

/**
 * The paging shape of the order and bill lists.
 */
open class PageData2<T> {
    var list: List<T>? = null   //当前页数据
    var pages: Int = 0          //总页数
}
