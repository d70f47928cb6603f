/*
 * Parses each answer with KeepJson, which reads the JSON once as a tree, lets Gson's normal
 * adapter build the object from it and stores the tree on the object. getValue(key) then looks a
 * name up in that tree first, then in the data of a subclass's getValue(), then in extendData.
 */
package com.zennoren.apk.xcnet.bean

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.annotations.JsonAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * The envelope of every backend answer: {status, msg, error, token, data, extendData}.
 */
@JsonAdapter(BaseResponse.KeepJson::class)
open class BaseResponse {
    var status = 0      //1 = success
    var msg: String? = null
    var message: String? = null
    var error: String? = null
    var token: String? = null

    /**
     * Gson reads a JSON number into Any as a Double; a whole one is handed out as a Long so that
     * "%d" can format it.
     */
    var extendData: Any? = null
        get() = field.let { if (it is Double && it % 1 == 0.0) it.toLong() else it }

    // The whole answer as read, for the named values of getValue(key).
    @Transient
    private var json: JsonObject? = null

    /**
     * Only status 1 is success; 0, the default when the key is missing, counts as failure.
     */
    val isSuccess: Boolean
        get() = status == 1

    // Some callers write isSuccess(), others read it as a property.
    @JvmName("isSuccessCall")
    fun isSuccess(): Boolean = isSuccess

    /**
     * The data of the answer; only Response carries one.
     */
    open fun getValue(): Any? = null

    /**
     * A named value: a top-level key of the answer, else a key of the data (a JSON object or a
     * bean field), else of extendData.
     */
    fun getValue(key: String): Any? {
        // A top-level key wins even when data or extendData has one of the same name; the value
        // comes back as Gson's plain types, such as maps, lists, strings and Doubles.
        json?.get(key)?.let { return Gson().fromJson(it, Any::class.java) }
        val data = getValue()
        if (data is Map<*, *>) return data[key]
        // The field is looked up class by class up to Any, so inherited bean fields are found too.
        var clazz: Class<*>? = data?.javaClass
        while (clazz != null && clazz != Any::class.java) {
            try {
                return clazz.getDeclaredField(key).apply { isAccessible = true }.get(data)
            } catch (e: Exception) {
                // A missing field or a failed read moves the search on to the superclass.
                clazz = clazz.superclass
            }
        }
        return (extendData as? Map<*, *>)?.get(key)
    }

    /**
     * Reads the answer as usual and keeps its JSON object.
     */
    class KeepJson : TypeAdapterFactory {
        override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T> {
            val delegate = gson.getDelegateAdapter(this, type)
            val elements = gson.getAdapter(JsonElement::class.java)
            return object : TypeAdapter<T>() {
                override fun write(out: JsonWriter, value: T) = delegate.write(out, value)

                override fun read(reader: JsonReader): T {
                    val tree = elements.read(reader)
                    // Only a BaseResponse result keeps the tree, and only when the tree is a JSON
                    // object.
                    return delegate.fromJsonTree(tree).also { (it as? BaseResponse)?.json = tree as? JsonObject }
                }
            }
        }
    }
}
