/*
 * Plain holder of a tag and a name; the name defaults to empty, not null.
 */
package com.zennoren.apk.xcnet.bean

class ThirdShopMenu {
    var authTag: String? = null
    var authName: String = ""
}
