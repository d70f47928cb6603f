/*
 * Plain holder with no logic; every field starts as null, so readers must allow any of them
 * missing.
 */
package com.zennoren.apk.xcnet.bean

/**
 * A leave message of the user and its reply.
 */
class HelpMyItem {
    var module_name: String? = null
    var content: String? = null
    var reply_content: String? = null
    var create_time: Long? = null
    var account: String? = null
}
