/*
 * In onCreate, builds a title-less dialog from the subclass's onCreateView and sizes it to 85% of
 * the screen width and to the content's height. setUiBeforShow runs from onStart, so every show
 * can refresh the content. T is bound to the subclass's own type.
 */
package com.zendarel.kotlin.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.view.View
import android.view.Window

/**
 * A dialog whose content comes from onCreateView, 85% of the screen wide. setUiBeforShow runs on
 * every show, once the content view is set.
 */
abstract class BaseDialog<T : BaseDialog<T>>(context: Context?, style: Int = DEFAULT_STYLE) : Dialog(context, style) {

    /** What setCanceledOnTouchOutside was given last. */
    var cancel = false
        private set

    abstract fun onCreateView(): View

    abstract fun setUiBeforShow()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(onCreateView())
        // A 1080px-wide screen gives a dialog 918px wide.
        window?.setLayout((context.resources.displayMetrics.widthPixels * 0.85f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onStart() {
        super.onStart()
        setUiBeforShow()
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
        this.cancel = cancel
    }

    companion object {
        /** The theme of dialogs built without one; the application sets it. */
        var DEFAULT_STYLE = 0
    }
}
