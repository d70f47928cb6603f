/*
 * Generic answer wrapper: data holds the payload of type T, and getValue hands it to BaseResponse
 * as Any.
 */
package com.zennoren.apk.xcnet.bean

import com.google.gson.annotations.JsonAdapter

// The annotation is not inherited, so it is repeated here.
@JsonAdapter(BaseResponse.KeepJson::class)
open class Response<T> : BaseResponse() {
    var data: T? = null

    override fun getValue(): Any? = data
}
