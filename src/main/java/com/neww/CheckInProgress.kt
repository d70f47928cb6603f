/*
 * Builds a horizontal row of steps from an adapter's list. Each step becomes a label with a round
 * dot above it: orange and filled when done, and a grey hollow ring otherwise. The adapter and the
 * view hold references to each other, so a new list given to the adapter rebuilds the row at once.
 * setAdapter unlinks the previous adapter before it links the new one.
 */
package com.neww

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Sign-in progress: a row of steps, each a dot (filled once done) over its label, drawn from the
 * adapter's items.
 */
class CheckInProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /** One step: the text under its dot, and whether it is done. */
    class Item(val text: String, val checked: Boolean)

    open class BaseAdapter(list: List<Item>?) {
        /**
         * A null list becomes an empty one, so the row is cleared instead of failing.
         */
        var list: List<Item> = list ?: emptyList()
            private set
        /**
         * setAdapter sets this. While it is null, setList stores the list but redraws nothing.
         */
        internal var view: CheckInProgress? = null

        fun setList(list: List<Item>?) {
            this.list = list ?: emptyList()
            view?.refresh()
        }
    }

    private var mAdapter: BaseAdapter? = null

    init {
        orientation = HORIZONTAL
    }

    fun getAdapter(): BaseAdapter? = mAdapter

    fun setAdapter(adapter: BaseAdapter?) {
        // Unlinks the old adapter first, so its later setList calls no longer redraw this view.
        mAdapter?.view = null
        mAdapter = adapter
        adapter?.view = this
        refresh()
    }

    private fun refresh() {
        // Every refresh rebuilds all the labels, so no step from a longer earlier list is left
        // behind.
        removeAllViews()
        // The dot is 14dp across. At density 2 it is 28px, and the ring below is 28/7+1 = 5px
        // wide.
        val size = (14 * resources.displayMetrics.density).toInt()
        mAdapter?.list?.forEach { item ->
            val dot = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setSize(size, size)
                setColor(if (item.checked) Color.parseColor("#FF9900") else Color.TRANSPARENT)
                setStroke(size / 7 + 1, Color.parseColor(if (item.checked) "#FF9900" else "#CCCCCC"))
            }
            // A width of 0 with weight 1 gives every step an equal share of the row.
            addView(TextView(context).apply {
                text = item.text
                textSize = 12f
                gravity = Gravity.CENTER
                compoundDrawablePadding = size / 2
                setCompoundDrawablesWithIntrinsicBounds(null, dot, null, null)
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
