/*
 * A single-method callback that receives the filters as a map of string names to string values.
 */
package com.zennoren.apk.xcnet.base

/**
 * A page that reloads with the given filters.
 */
interface OnReloadListener {
    fun onReload(map: Map<String, String>)
}
