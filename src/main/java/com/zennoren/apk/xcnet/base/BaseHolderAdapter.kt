/*
 * Adds null placeholder rows and row decorations on top of BaseQuickAdapter. The constructor fills
 * the data with count nulls from placeholders. convert skips those nulls, so they show as the bare
 * row layout, and subclasses bind real items in convertNotNull. The two nested decorations space
 * or divide rows and grid cells, using the layout manager's span count.
 */
package com.zennoren.apk.xcnet.base

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.support.annotation.ColorInt
import android.support.annotation.LayoutRes
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * An adapter of one row layout that starts with count empty (null) rows, shown as placeholders
 * until data arrives; only non-null items are bound.
 */
abstract class BaseHolderAdapter<T, VH : BaseViewHolder>(@LayoutRes layoutResId: Int, count: Int = 0)
    : BaseQuickAdapter<T, VH>(layoutResId, placeholders<T>(count)) {

    /** Main-thread handler for timed work of the rows. */
    protected val mHandler = Handler(Looper.getMainLooper())

    /**
     * Receives every non-null item; placeholders never get here.
     */
    abstract fun convertNotNull(helper: VH, item: T)

    /**
     * A null row keeps its inflated layout as the placeholder.
     */
    override fun convert(helper: VH, item: T) {
        if (item != null) convertNotNull(helper, item)
    }

    /** Equal space between rows and grid columns; includeEdge adds it around the outside too. */
    class SpaceItemDecoration(private val space: Int, private val includeEdge: Boolean = false) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Spacing follows adapter position, so column is position modulo spanCount; a linear
            // list counts as one column.
            val position = parent.getChildAdapterPosition(view)
            val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
            val column = position % spanCount
            if (includeEdge) {
                // Example: space 12 and 3 columns with edges give column 0 left 12 and right 4,
                // column 1 8 and 8, column 2 4 and 12, so every gap and both edges are 12.
                outRect.left = space - column * space / spanCount
                outRect.right = (column + 1) * space / spanCount
                // Only the first line gets top space; every line gets bottom space.
                if (position < spanCount) outRect.top = space
                outRect.bottom = space
            } else {
                // Example: space 12 and 3 columns give column 0 left 0 and right 8, column 1 4 and
                // 4, column 2 8 and 0, so inner gaps are 12 and outer edges 0.
                outRect.left = column * space / spanCount
                outRect.right = space - (column + 1) * space / spanCount
                // Space sits above every line but the first.
                if (position >= spanCount) outRect.top = space
            }
        }
    }

    /** Lines of size px in color on the right and below each cell. */
    class GridDividerItemDecoration(private val size: Int, @ColorInt color: Int) : RecyclerView.ItemDecoration() {
        /**
         * The colour lives only in this paint.
         */
        private val mPaint = Paint().apply { this.color = color }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Every cell reserves size on its right and bottom, where onDraw paints.
            outRect.set(0, 0, size, size)
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                val right = (child.right + size).toFloat()
                val bottom = (child.bottom + size).toFloat()
                // The right strip runs from the cell's top to below its bottom edge, so it meets
                // the bottom strip in the corner.
                c.drawRect(child.right.toFloat(), child.top.toFloat(), right, bottom, mPaint)
                c.drawRect(child.left.toFloat(), child.bottom.toFloat(), right, bottom, mPaint)
            }
        }
    }
}

/**
 * The cast is unchecked because T is erased at run time; convert filters the nulls. count 3 gives
 * [null, null, null], and 0 gives an empty mutable list.
 */
@Suppress("UNCHECKED_CAST")
private fun <T> placeholders(count: Int): MutableList<T> {
    val list = ArrayList<T>()
    repeat(count) { list.add(null as T) }
    return list
}
