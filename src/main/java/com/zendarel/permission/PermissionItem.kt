/*
 * Pairs a runtime permission string with its display name; LOCATION is the fine-location entry.
 */
package com.zendarel.permission

import android.Manifest

/**
 * A runtime permission with the name shown for it.
 */
class PermissionItem(val permission: String, val name: String) {

    companion object {
        @JvmField
        val LOCATION = PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "定位")
    }
}
