/*
 * Receives the outcome of a PermissionHelper request. When a permission is refused, onClose comes
 * before onFinish.
 */
package com.zendarel.permission

interface PermissionCallback {

    /** The request is over, whatever was granted. */
    fun onFinish()

    /** The user refused at least one of the permissions. */
    fun onClose()
}
