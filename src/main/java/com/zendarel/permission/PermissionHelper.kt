/*
 * Builds a request from a FragmentActivity and a list of PermissionItem, keeps only the
 * permissions not yet granted, and hands them to a RequestFragment added without a view. The
 * fragment asks in onCreate, reports through the PermissionCallback in onRequestPermissionsResult,
 * and then removes itself.
 */
package com.zendarel.permission

import android.content.Context
import android.os.Bundle
import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat

/**
 * Asks for runtime permissions from a FragmentActivity. The answer is caught by a headless
 * fragment, so the activity needs no code of its own:
 * `PermissionHelper.create(activity).permissions(list).checkMutiPermission(callback)`.
 */
class PermissionHelper private constructor(private val activity: FragmentActivity?) {

    private var mItems: List<PermissionItem> = emptyList()

    fun permissions(items: List<PermissionItem>): PermissionHelper {
        mItems = items
        return this
    }

    /** Requests those not granted yet; with all granted the callback finishes at once. */
    fun checkMutiPermission(callback: PermissionCallback?) {
        val missing = mItems.map { it.permission }.filter { !checkPermission(activity, it) }
        val manager = activity?.supportFragmentManager
        // A null activity has no fragment manager, so the callback finishes at once without
        // onClose.
        if (missing.isEmpty() || manager == null) {
            callback?.onFinish()
            return
        }
        val fragment = RequestFragment()
        fragment.permissions = missing.toTypedArray()
        fragment.callback = callback
        // commitNow runs the fragment's onCreate, and so the request, before this returns.
        // Allowing state loss lets the commit go through even after the activity has saved its
        // state.
        manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss()
    }

    class RequestFragment : Fragment() {
        /**
         * Set before the fragment is added. They are not saved, so a recreated fragment finds them
         * empty.
         */
        var permissions: Array<String> = arrayOf()
        var callback: PermissionCallback? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // A fragment restored without its request has nothing to do.
            if (permissions.isEmpty()) remove() else requestPermissions(permissions, REQUEST_CODE)
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            // An empty result, as when the request is interrupted, counts as refused; onClose
            // comes before onFinish.
            if (grantResults.isEmpty() || grantResults.any { it != PackageManager.PERMISSION_GRANTED }) callback?.onClose()
            callback?.onFinish()
            remove()
        }

        private fun remove() {
            // A detached fragment has no fragment manager, and then nothing is removed.
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        }
    }

    companion object {
        private const val TAG = "permission_helper"
        private const val REQUEST_CODE = 0x7e

        /** Prompt theme chosen by the application; the system's own prompt is shown, so it is only kept. */
        @JvmField
        var BASE_STYLE = 0

        @JvmStatic
        fun create(activity: FragmentActivity?): PermissionHelper = PermissionHelper(activity)

        @JvmStatic
        fun checkPermission(context: Context?, permission: String): Boolean =
                context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }
}
