/*
 * Starts a QR scan through an implicit intent that any installed scanner can answer, and routes
 * the scanned text. onActivityResult recognises the scan by REQUEST_CODE and passes non-empty text
 * to handle. handle picks a registration screen, a web page or an alert dialog. handle can also be
 * called directly with text from elsewhere.
 */
package com.zennoren.apk.xcnet.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.zennoren.apk.xcnet.activity.MicroWebActivity
import com.zennoren.apk.xcnet.activity.RegisterActivity
import com.zendarel.kotlin.dialog.NormalDialog
import com.zendarel.kotlin.warp.showToast

/**
 * QR scanning through a barcode scanner app. The activity that started the scan hands its result to
 * onActivityResult.
 */
object CustomScanUtil {

    /**
     * The request code that onActivityResult matches to pick out scan results.
     */
    const val REQUEST_CODE = 0x5CA

    fun startScan(activity: Activity?) {
        activity ?: return
        val intent = Intent("com.google.zxing.client.android.SCAN").putExtra("SCAN_MODE", "QR_CODE_MODE")
        // With no app answering the action, a toast replaces the launch, which would otherwise
        // throw ActivityNotFoundException.
        if (intent.resolveActivity(activity.packageManager) == null) {
            activity.showToast("未找到扫码程序")
        } else {
            activity.startActivityForResult(intent, REQUEST_CODE)
        }
    }

    /** True when this was a scan result. */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Returning false lets the caller handle its other request codes.
        if (requestCode != REQUEST_CODE) return false
        val text = data?.getStringExtra("SCAN_RESULT")
        // A cancelled or empty scan still returns true, so it is consumed silently.
        if (resultCode == Activity.RESULT_OK && !text.isNullOrEmpty()) handle(activity, text)
        return true
    }

    /** An invitation link opens the registration, another web link a web page; other text is shown. */
    fun handle(activity: Activity, text: String) {
        // Removing the hash route lets the path and query be parsed normally. Text ending in
        // /#/register?parentId=7 gives a path ending in /register and parentId 7.
        val uri = Uri.parse(text.replace("/#/", "/"))
        // Opaque URIs such as mailto: throw on getQueryParameter, so they get no parentId.
        val parentId = if (uri.isHierarchical) uri.getQueryParameter("parentId") else null
        when {
            // A missing parentName or from is passed on as an empty string.
            uri.path?.endsWith("/register") == true && parentId != null -> activity.startActivity(
                    Intent(activity, RegisterActivity::class.java)
                            .putExtra("userId", parentId)
                            .putExtra("user_name", uri.getQueryParameter("parentName") ?: "")
                            .putExtra("type", uri.getQueryParameter("from") ?: ""))
            // This also catches https links, and register links that lack a parentId.
            text.startsWith("http") -> activity.startActivity(MicroWebActivity.createIntent(activity, text))
            else -> NormalDialog.showAlert(activity, text)
        }
    }
}
