/*
 * Small Kotlin extensions used across the app: short toasts, posting to the event bus, one-key
 * SharedPreferences writes, Gson conversion, lenient number parsing, and list and map helpers that
 * skip nulls. commit and apply share the private put, which picks the typed setter from the
 * value's runtime type.
 */
package com.zendarel.kotlin.warp

import android.content.Context
import android.content.SharedPreferences
import android.support.annotation.StringRes
import android.widget.Toast
import com.google.gson.Gson
import com.zendarel.kotlin.bus.EventBus
import com.zendarel.kotlin.bus.EventMessage

fun Context.showToast(msg: String?) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

fun Context.showToast(@StringRes resId: Int) {
    Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
}

/** Hands the message to the bus, which delivers it on the main thread. */
fun postEvent(msg: EventMessage) {
    EventBus.post(msg)
}

private fun SharedPreferences.Editor.put(key: String, value: Any?): SharedPreferences.Editor {
    // Double is not listed, so 1.5 is stored as the string "1.5" and must be read back with
    // getString, not getFloat.
    return when (value) {
        null -> remove(key)
        is Boolean -> putBoolean(key, value)
        is Int -> putInt(key, value)
        is Long -> putLong(key, value)
        is Float -> putFloat(key, value)
        else -> putString(key, value.toString())
    }
}

/** Writes the value at once; null removes the key. */
fun SharedPreferences.commit(key: String, value: Any?): Boolean = edit().put(key, value).commit()

/** Writes the value in the background; null removes the key. */
fun SharedPreferences.apply(key: String, value: Any?) {
    edit().put(key, value).apply()
}

/**
 * A new Gson on each call; a null receiver gives "null".
 */
fun Any?.toJson(): String = Gson().toJson(this)

fun <T> String.fromJson(clazz: Class<T>): T = Gson().fromJson(this, clazz)

/** 0 when the text is not a whole number. */
fun String.int(): Int = trim().toIntOrNull() ?: 0

/**
 * The same leniency as int: " 2.5 " gives 2.5 and "abc" gives 0f.
 */
fun String.float(): Float = trim().toFloatOrNull() ?: 0f

fun String.double(): Double = trim().toDoubleOrNull() ?: 0.0

/** Puts the pairs into this map, values as text (null as ""), and returns the same map. */
fun MutableMap<String, String>.of(vararg pairs: Pair<String, Any?>): MutableMap<String, String> {
    // Example: of("page" to 1, "q" to null) puts page=1, and q with an empty value.
    pairs.forEach { put(it.first, it.second?.toString() ?: "") }
    return this
}

/** The same as map.of(pairs): the given map is changed and returned. */
@JvmName("ofMap")
fun of(map: MutableMap<String, String>, vararg pairs: Pair<String, Any?>): MutableMap<String, String> = map.of(*pairs)

/** null when the index is out of range. */
fun <T> List<T>.getPosition(index: Int): T? = getOrNull(index)

/** Adds the item unless it is null. */
fun <T> MutableList<T>.addEmpty(item: T?) {
    if (item != null) add(item)
}

/** Adds the non-null items; a null collection adds nothing. */
fun <T> MutableList<T>.addAllEmpty(items: Collection<T?>?) {
    items?.forEach { addEmpty(it) }
}
