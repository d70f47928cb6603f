/*
 * Plain holder of shop and user ids, shop name, home mark and a nullable tokenIsValid flag.
 */
package com.zennoren.apk.xcnet.bean

class InitHomePage {
    var shop_id: String? = null
    var user_id: String? = null
    var shop_name: String? = null
    var web_homepage: String? = null
    var tokenIsValid: Boolean? = null
}
