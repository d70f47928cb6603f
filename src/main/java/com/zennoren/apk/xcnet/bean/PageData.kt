/*
 * Wraps one page of results with its paging counters. Each total is stored under both a camelCase
 * and a snake_case name, and the camelCase getter falls back to the snake_case value while its own
 * is 0. hasNext uses that resolved totalPage. getDataNums counts over a list of results by
 * reflection, either by list size or by summing a named field on each element or its children.
 */
package com.zennoren.apk.xcnet.bean

import java.lang.reflect.Field

open class PageData<T> {
    var pageNo: Int = 0         //当前页
    var pageSize: Int = 0       //每页数量
    var total_record: Int = 0   //总记录数
    var total_page: Int = 0     //总页数

    var totalRecord: Int = 0 //总记录数
        get() = if (field == 0) {
            total_record
        } else {
            field
        }
    var totalPage: Int = 0  //总页数
        get() = if (field == 0) total_page else field
    var extras: Map<String, Any>? = null

    var results: T? = null      //当前页展示数据

    //是否有下一页
    fun hasNext(): Boolean {
        // With pageNo 3 and totalPage 3 this is false; it stays false while both totals are 0.
        return pageNo < totalPage
    }

    /**
     * 返回列表数据统计结果 例 List<OrderOptions> 的orderNo产品个数
     * @param field1 第一个字段
     * @param field2 第二个字段
     */
    fun getDataNums(field1: String? = null, field2: String? = null): Int {
        var num = 0
        // A null or non-list results leaves the count at 0.
        if (results is List<*>) {
            (results as List<Any>?)?.let {
                if (field1 == null) {
                    num = it.size
                } else {
                    it.forEach { e->
                        try {
                            // getDeclaredField looks only at the element's own class, so a missing
                            // field throws and is caught below, and that element adds nothing from
                            // then on.
                            val field: Field = e::class.java.getDeclaredField(field1)
                            field.setAccessible(true)

                            // With one field, a list value adds its size and any other value is
                            // read with getInt; a null value adds nothing.
                            if (field2 == null) {
                                field.get(e)?.let { value ->
                                    if (value is List<*>) {
                                        num += value.size
                                    } else {
                                        num += field.getInt(e)
                                    }
                                }
                            } else {
                                // With two fields, field2 is summed over each item of a list
                                // value, or read once from a non-list value.
                                field.get(e)?.let { value ->
                                    if (value is List<*>) {
                                        value.forEach { v->
                                            v!!.let {
                                                val subField: Field = it::class.java.getDeclaredField(field2)
                                                subField.setAccessible(true)
                                                num += subField.getInt(it)
                                            }
                                        }
                                    } else {
                                        val subField: Field = value::class.java.getDeclaredField(field2)
                                        subField.setAccessible(true)
                                        num += subField.getInt(value)
                                    }
                                }
                            }
                        } catch (ex: Exception) {
                            // A failure is printed and skips only the rest of the current element;
                            // counting goes on with the next one.
                            ex.printStackTrace()
                        }
                    }
                }

            }

        }
        // E.g. two orders with goodsItems of sizes 2 and 3 give 5 for ("goodsItems"), and
        // ("goodsItems", "goodsNum") sums goodsNum over all five items.
        return num
    }
}
