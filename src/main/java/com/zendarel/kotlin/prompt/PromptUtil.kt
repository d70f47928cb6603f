/*
 * Keeps at most one loading dialog and one result dialog per activity, in two maps keyed by the
 * activity. create builds each one as a dark rounded panel with an icon over a message.
 * showLoading and show first dismiss whatever their map holds for that activity, then show a new
 * dialog. The lifecycle callback clears both maps for an activity once it is destroyed.
 */
package com.zendarel.kotlin.prompt

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Loading and result prompts, one of each per activity; both close when their activity is
 * destroyed.
 */
object PromptUtil {

    /**
     * Milliseconds a result prompt stays up before it closes itself.
     */
    private const val RESULT_TIME = 1500L

    private val mLoading = HashMap<Activity, Dialog>()
    private val mResult = HashMap<Activity, Dialog>()

    /**
     * The cleanup on destroy only happens once this has been called with the application.
     */
    fun registerActivityLifecycleCallbacks(app: Application) {
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityDestroyed(activity: Activity) {
                dismiss(activity)
                mResult.remove(activity)?.dismiss()
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    /** Shows the loading prompt, replacing the one already shown. */
    fun showLoading(activity: Activity, msg: String) {
        dismiss(activity)
        val dialog = create(activity, ProgressBar(activity), msg)
        // Touches outside do not close it. setCancelable is not called, so the dialog can still be
        // cancelled in other ways.
        dialog.setCanceledOnTouchOutside(false)
        mLoading[activity] = dialog
        dialog.show()
    }

    /** Closes the loading prompt. */
    fun dismiss(activity: Activity) {
        mLoading.remove(activity)?.dismiss()
    }

    /** Shows a success or failure prompt for a moment; onDismiss runs once it has closed. */
    fun show(activity: Activity, success: Boolean, msg: String, onDismiss: () -> Unit) {
        mResult.remove(activity)?.dismiss()
        val mark = TextView(activity)
        mark.text = if (success) "✓" else "✕"
        mark.textSize = 36f
        mark.setTextColor(Color.WHITE)
        val dialog = create(activity, mark, msg)
        // The old dialog's listener may run after a newer dialog has taken its key. So it removes
        // the entry only when the entry is still itself, and the newer prompt stays tracked.
        dialog.setOnDismissListener {
            if (mResult[activity] === dialog) mResult.remove(activity)
            onDismiss()
        }
        mResult[activity] = dialog
        dialog.show()
        // Dismissing a dialog that is already closed does nothing, so this timer has no further
        // effect when the prompt was replaced or closed first.
        Handler(Looper.getMainLooper()).postDelayed({ dialog.dismiss() }, RESULT_TIME)
    }

    private fun create(activity: Activity, icon: View, msg: String): Dialog {
        val padding = (16 * activity.resources.displayMetrics.density).toInt()
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        layout.setPadding(padding, padding, padding, padding)
        layout.background = GradientDrawable().apply {
            setColor(Color.parseColor("#CC000000"))
            // The corner radius is half the padding: at density 2, 32-pixel padding gives 16-pixel
            // corners.
            cornerRadius = padding / 2f
        }
        layout.addView(icon)
        layout.addView(TextView(activity).apply {
            text = msg
            setTextColor(Color.WHITE)
            setPadding(0, padding / 2, 0, 0)
        })
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(layout)
        // A transparent window background leaves only the rounded panel visible.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }
}
