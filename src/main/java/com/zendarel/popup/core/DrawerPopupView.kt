/*
 * Lays a full-size view over an Activity's content, holding a drawer panel 80% of the screen wide,
 * and animates that panel in from the chosen side.
 */
package com.zendarel.popup.core

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zendarel.popup.enums.PopupPosition

/**
 * A drawer laid over the activity's content: the subclass's layout slides in from one side (right
 * unless set) over a dimmed background; a tap on the background dismisses it. onCreate runs once,
 * after the layout is first inflated.
 */
abstract class DrawerPopupView(context: Context) : FrameLayout(context) {

    var position = PopupPosition.Right
    var hasShadow = true

    var isShow = false
        private set

    private val mDrawer = FrameLayout(context)
    private var mCreated = false

    abstract fun getImplLayoutId(): Int

    open fun onCreate() {}

    init {
        // The root takes clicks so taps on the dimmed area dismiss; the drawer also takes clicks
        // so taps inside it stop there instead of reaching the root.
        isClickable = true
        setOnClickListener { dismiss() }
        mDrawer.isClickable = true
        mDrawer.setBackgroundColor(Color.WHITE)
    }

    fun show(): DrawerPopupView {
        // Only an Activity context has a content view; with any other context show does nothing.
        val content = (context as? Activity)?.findViewById<ViewGroup>(android.R.id.content)
        if (isShow || content == null) return this
        // For example, a screen 1080 px wide gives a drawer 864 px wide.
        val width = (resources.displayMetrics.widthPixels * 0.8f).toInt()
        if (!mCreated) {
            LayoutInflater.from(context).inflate(getImplLayoutId(), mDrawer, true)
            addView(mDrawer, LayoutParams(width, LayoutParams.MATCH_PARENT))
        }
        (mDrawer.layoutParams as LayoutParams).gravity = if (position == PopupPosition.Left) Gravity.START else Gravity.END
        setBackgroundColor(if (hasShadow) 0x7F000000 else Color.TRANSPARENT)
        content.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        isShow = true
        if (!mCreated) {
            mCreated = true
            onCreate()
        }
        // The drawer starts one drawer width off screen on its own side and slides to 0 over 250
        // ms.
        mDrawer.translationX = if (position == PopupPosition.Left) -width.toFloat() else width.toFloat()
        mDrawer.animate().translationX(0f).setDuration(250).start()
        return this
    }

    fun dismiss() {
        if (!isShow) return
        isShow = false
        (parent as? ViewGroup)?.removeView(this)
    }
}
