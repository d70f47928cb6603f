/*
 * Builds and shows platform AlertDialogs straight from a context: a two-button confirm, a plain
 * alert, a dialog of up to three item buttons, a QR code image and a dial prompt. Every entry
 * point returns at once on a null context. showTel reuses showConfirm, so its dialog has the same
 * title and buttons, and dialling only starts from the positive button.
 */
package com.zendarel.kotlin.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.zendarel.kotlin.util.DisplayUtil
import com.zendarel.zxing.utils.ZXingUtils

/**
 * Plain message dialogs. A null context shows nothing.
 */
object NormalDialog {

    fun showConfirm(context: Context?, msg: String, onConfirm: () -> Unit) {
        context ?: return
        // The negative button has no listener, so it only closes the dialog; onConfirm runs only
        // from the positive one.
        AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定") { _, _ -> onConfirm() }
                .show()
    }

    fun showAlert(context: Context?, msg: String?, onOk: (() -> Unit)? = null) {
        context ?: return
        AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
                .setPositiveButton("确定") { _, _ -> onOk?.invoke() }
                .show()
    }

    /**
     * The items (up to three) become the buttons; the callback gets the dialog and the number of
     * the item counted from 1.
     */
    fun show(context: Context?, title: String, items: Array<String>, callback: (Dialog?, Int) -> Unit) {
        context ?: return
        val builder = AlertDialog.Builder(context).setTitle(title)
        // One listener serves all three buttons, and which tells them apart. items[1] is set as
        // the positive button, so a tap on it arrives as BUTTON_POSITIVE and reaches the callback
        // as 2.
        val click = DialogInterface.OnClickListener { dialog, which ->
            val number = when (which) {
                DialogInterface.BUTTON_NEGATIVE -> 1
                DialogInterface.BUTTON_POSITIVE -> 2
                else -> 3
            }
            callback(dialog as? Dialog, number)
        }
        items.getOrNull(0)?.let { builder.setNegativeButton(it, click) }
        items.getOrNull(1)?.let { builder.setPositiveButton(it, click) }
        items.getOrNull(2)?.let { builder.setNeutralButton(it, click) }
        builder.show()
    }

    /** The text as a QR code, with the logo in its middle. */
    fun showCode(context: Context?, text: String, logo: Bitmap? = null) {
        context ?: return
        val image = ImageView(context)
        // The side of the code is 220 dp, converted to pixels for this context's density.
        image.setImageBitmap(ZXingUtils.createQRCodeWithLogo(text, DisplayUtil.dp2px(context, 220f), logo))
        AlertDialog.Builder(context).setView(image).setPositiveButton("关闭", null).show()
    }

    /** Asks before dialling; tel may be a number or a "tel:" link. An empty one does nothing. */
    fun showTel(context: Context?, tel: String?) {
        // Example: "tel:10086 " gives "10086". A blank text trims to empty and returns below.
        val number = tel?.removePrefix("tel:")?.trim()
        if (context == null || number.isNullOrEmpty()) return
        showConfirm(context, "拨打电话：$number") {
            // ACTION_DIAL opens the dialer with the number filled in; the user still places the
            // call.
            context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
        }
    }
}
