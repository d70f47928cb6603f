/*
 * Holds one visit record with its nested user; jsonObject parses the stored parameter text again
 * on each read.
 */
package com.zennoren.apk.xcnet.bean

import org.json.JSONObject

/**
 * A visit record of the statistics list.
 */
class CxcLogItem {
    var userName: String? = null
    var url: String? = null
    var json: String? = null    //记录参数，如 {"times":"12"}
    var user: User? = null

    val jsonObject: JSONObject?
        get() = try {
            // Empty or malformed text yields null instead of an exception.
            json?.let { JSONObject(it) }
        } catch (e: Exception) {
            null
        }

    class User {
        var user_id: String? = null
        var phone: String? = null
    }
}
