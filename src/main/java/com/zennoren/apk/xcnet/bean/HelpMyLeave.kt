/*
 * Holds one help message with its module, content, reply, account and creation time, all nullable.
 */
package com.zennoren.apk.xcnet.bean

class HelpMyLeave {
    var module_name: String? = null
    var reply_content: String? = null
    var content: String? = null
    var create_time: Long? = null
    var account: String? = null

}
