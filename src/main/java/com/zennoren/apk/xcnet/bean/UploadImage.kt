/*
 * Plain holder of an uploaded picture's id, 0 until set, and its URL.
 */
package com.zennoren.apk.xcnet.bean

class UploadImage {
    var id = 0              //图片id
    var url: String? = null
}
