/*
 * Opens a link with ACTION_VIEW in whichever app handles it, with a toast instead of a crash when
 * no app can.
 */
package com.zendarel.kotlin.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.zendarel.kotlin.warp.showToast

object SystemUtil {

    /** Opens the url (an app scheme, say) in the app that handles it; a toast when none does. */
    fun startThreeApp(context: Context?, url: String) {
        context ?: return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Starting an activity from a context that is not an activity needs a new task; without
        // this flag Android throws.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            context.showToast("没有可以打开该链接的应用")
        }
    }
}
