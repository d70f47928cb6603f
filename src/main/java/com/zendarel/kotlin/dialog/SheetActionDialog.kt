/*
 * Shows a bottom sheet of text rows built in code: an optional grey title, one row per item in a
 * single colour, and a cancel row. Both entry points create a SheetDialog on top of
 * BottomBaseDialog, which takes its content from onCreateView. Tapping an item dismisses the sheet
 * before calling back with the item's index. The cancel row only cancels, so the callback never
 * runs for it.
 */
package com.zendarel.kotlin.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A sheet of actions at the bottom, with a cancel row. A null context shows nothing.
 */
object SheetActionDialog {

    /** The callback gets the index of the tapped item, from 0. */
    fun show(context: Context?, items: Array<String>, callback: (Int) -> Unit) {
        context ?: return
        SheetDialog(context, null, items.toList(), Color.parseColor("#333333"), callback).show()
    }

    /** The message above one red confirm action. */
    fun showConfirm(context: Context?, msg: String, onConfirm: () -> Unit) {
        context ?: return
        // The only item has index 0, so this callback drops the index.
        SheetDialog(context, msg, listOf("确定"), Color.RED) { onConfirm() }.show()
    }

    private class SheetDialog(context: Context, private val title: String?, private val items: List<String>,
                              private val color: Int, private val callback: (Int) -> Unit)
        : BottomBaseDialog<SheetDialog>(context, null) {

        override fun onCreateView(): View {
            val layout = LinearLayout(context)
            layout.orientation = LinearLayout.VERTICAL
            layout.setBackgroundColor(Color.WHITE)
            layout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            // A 1×1 drawable as the divider gives 1-pixel lines, and SHOW_DIVIDER_MIDDLE puts them
            // only between rows, not above the first or below the last.
            layout.dividerDrawable = GradientDrawable().apply { setColor(Color.parseColor("#EEEEEE")); setSize(1, 1) }
            title?.let { layout.addView(row(it, Color.GRAY, 14f)) }
            items.forEachIndexed { index, item ->
                layout.addView(row(item, color, 16f).apply { setOnClickListener { dismiss(); callback(index) } })
            }
            layout.addView(row("取消", Color.GRAY, 16f).apply { setOnClickListener { cancel() } })
            return layout
        }

        private fun row(text: String, color: Int, size: Float): TextView {
            // 14 dp of padding on every side; at density 2 that is 28 pixels.
            val padding = (14 * context.resources.displayMetrics.density).toInt()
            return TextView(context).apply {
                this.text = text
                gravity = Gravity.CENTER
                textSize = size
                setTextColor(color)
                setPadding(padding, padding, padding, padding)
            }
        }

        override fun setUiBeforShow() {}
    }
}
