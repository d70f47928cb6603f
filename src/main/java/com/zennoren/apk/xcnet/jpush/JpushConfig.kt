/*
 * Sets or removes the JPush alias through a single shared instance bound to the application
 * context.
 */
package com.zennoren.apk.xcnet.jpush

import android.content.Context
import cn.jpush.android.api.JPushInterface

/**
 * The push alias: pushes for a shop reach the devices that set its id as alias.
 */
class JpushConfig private constructor(private val context: Context?) {

    /** An empty alias means none, so it deletes the alias. */
    fun setAlias(alias: String?) {
        if (alias.isNullOrEmpty()) deleteAlias() else JPushInterface.setAlias(context, SEQUENCE, alias)
    }

    fun deleteAlias() {
        JPushInterface.deleteAlias(context, SEQUENCE)
    }

    companion object {
        /**
         * Set and delete use the same sequence number.
         */
        private const val SEQUENCE = 1
        private var instance: JpushConfig? = null

        /**
         * Only the first call's context is kept; contexts passed later are ignored. If that first
         * context was null, the instance keeps a null context.
         */
        fun getInstance(context: Context?): JpushConfig =
                instance ?: JpushConfig(context?.applicationContext).also { instance = it }
    }
}
