/*
 * Holds one menu row's label and value; parse splits at the first colon, so "a:b:c" gives name "a"
 * and value "b:c".
 */
package com.zennoren.apk.xcnet.widget.drop

/**
 * One row of a drop-down menu: the text shown and the value sent for it.
 */
class DropItem(val name: String, val value: String) {

    override fun toString(): String = name

    companion object {
        /** "name:value", or just "name" for a row whose value is empty (an "all" row). */
        fun parse(text: String): DropItem = DropItem(text.substringBefore(':'), text.substringAfter(':', ""))
    }
}
