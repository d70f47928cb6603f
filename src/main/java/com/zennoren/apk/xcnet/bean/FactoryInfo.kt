/*
 * Holds a shop id and a user id as strings.
 */
package com.zennoren.apk.xcnet.bean

class FactoryInfo {
    var shop_id: String? = null
    var user_id: String? = null
}
