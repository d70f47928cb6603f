/*
 * View and TextView extensions for visibility of a view, its parent or the row above it; walking
 * the view tree; checking input text with toasts; strike-through and compound drawables; and a
 * number badge. createBadgeView keeps at most one BadgeDrawable per view in a weak map and draws
 * it through the view's overlay, so the badge sits above the content and takes no part in layout.
 */
package com.zendarel.kotlin.warp

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/** true shows the view, false hides it (GONE). */
fun View.setGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** setGone on the parent: true shows the row, false hides it. */
fun View.setParentGone(visible: Boolean) {
    (parent as? View)?.setGone(visible)
}

/** setGone on the view just before the parent, e.g. the label above a picture row. */
fun View.setParentPreviousSiblingGone(visible: Boolean) {
    // Both steps return quietly when there is no view parent. When the row is the first child, the
    // index is -1 and getChildAt gives null, so nothing changes.
    val row = parent as? View ?: return
    val group = row.parent as? ViewGroup ?: return
    group.getChildAt(group.indexOfChild(row) - 1)?.setGone(visible)
}

fun View.setParentVisible(visibility: Int) {
    (parent as? View)?.visibility = visibility
}

/** Takes the view out of its parent. */
fun View.removeParent() {
    (parent as? ViewGroup)?.removeView(this)
}

/** The parent level steps up: 1 is the parent itself; null past the top. */
fun View.getParentView(level: Int): View? {
    var view: View? = this
    // Example: level 2 gives the grandparent and level 0 the view itself. Once a parent is not a
    // View, as at the view root, every later step gives null.
    repeat(level) { view = view?.parent as? View }
    return view
}

/** Every view of that class in the content view, in layout order. */
fun <T : View> Activity.findViewByTagClass(clazz: Class<T>): List<T>? {
    val root = findViewById<View>(android.R.id.content) ?: return null
    val list = ArrayList<T>()
    // Depth-first from the content root itself, parents before children; subclasses of clazz match
    // too. The result is null only when the activity has no content view.
    fun find(view: View) {
        if (clazz.isInstance(view)) list.add(clazz.cast(view))
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))
    }
    find(root)
    return list
}

fun TextView.getTextTrim(): String = text.toString().trim()

fun TextView.getDoubleValue(): Double = getTextTrim().double()

/** True when the text is empty; the hint is then shown as a toast. */
fun TextView.checkEmpty(): Boolean {
    if (getTextTrim().isNotEmpty()) return false
    // Blank text counts as empty after trimming. The hint, when set, becomes the toast, and focus
    // moves to the field so the user can type.
    context.showToast(if (hint.isNullOrEmpty()) "请输入内容" else hint.toString())
    requestFocus()
    return true
}

/** True for an e-mail address; otherwise a toast says so. */
fun TextView.checkEmail(): Boolean {
    if (Patterns.EMAIL_ADDRESS.matcher(getTextTrim()).matches()) return true
    context.showToast("请输入正确的邮箱地址")
    return false
}

/** True when both texts are the same; otherwise a toast says so. */
fun TextView.checkEquals(other: TextView?): Boolean {
    if (getTextTrim() == other?.getTextTrim()) return true
    context.showToast("两次输入不一致")
    return false
}

fun TextView.strike(text: String?) {
    this.text = text
    // The flag is only ever added here, so it stays on for later texts.
    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
}

/** Tints the compound drawables. */
fun TextView.setDrawableColor(color: Int) {
    // mutate gives this view its own drawable state, so other views using the same drawable keep
    // their colour. Drawables set later are not tinted.
    compoundDrawables.forEach { it?.mutate()?.setColorFilter(color, PorterDuff.Mode.SRC_IN) }
}

/** Sets the left compound drawable. */
fun TextView.drawable(@DrawableRes res: Int) {
    setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0)
}

private val mBadges = WeakHashMap<View, Drawable>()

/**
 * A red number badge on the top right of the view, or of its top drawable when it has one,
 * moved left by offsetX and down by offsetY dp. A count of 0 or null removes it; above 99 shows 99+.
 */
fun TextView.createBadgeView(count: Int?, offsetX: Int = 0, offsetY: Int = 0) {
    // The old badge comes out of the overlay before any new one goes in, so repeated calls never
    // stack badges.
    mBadges.remove(this)?.let { overlay.remove(it) }
    if (count != null && count > 0) {
        val badge = BadgeDrawable(this, if (count > 99) "99+" else count.toString(), offsetX, offsetY)
        mBadges[this] = badge
        overlay.add(badge)
    }
    invalidate()
}

private class BadgeDrawable(view: TextView, val text: String, val offsetX: Int, val offsetY: Int) : Drawable() {

    // weak, so the map of badges does not keep the view alive
    private val mView = WeakReference(view)
    private val dp = view.resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 10 * dp
        textAlign = Paint.Align.CENTER
    }

    override fun draw(canvas: Canvas) {
        val view = mView.get() ?: return
        val radius = 8 * dp
        // Half the width is at least the radius. At density 2, a "5" stays a circle of radius 16
        // pixels, while a wider "99+" grows to half its text width plus 8 pixels.
        val half = maxOf(radius, paint.measureText(text) / 2 + 4 * dp)
        val icon = view.compoundDrawables[1]
        // kept inside the view so that it is not clipped
        val x = (if (icon != null) minOf((view.width + icon.bounds.width()) / 2f, view.width - half) else view.width - half) - offsetX * dp
        val y = (if (icon != null) maxOf(view.paddingTop.toFloat(), radius) else radius) + offsetY * dp
        paint.color = Color.RED
        canvas.drawRoundRect(RectF(x - half, y - radius, x + half, y + radius), radius, radius, paint)
        paint.color = Color.WHITE
        // Subtracting half of ascent plus descent centres the text vertically on y.
        canvas.drawText(text, x, y - (paint.ascent() + paint.descent()) / 2, paint)
    }

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
