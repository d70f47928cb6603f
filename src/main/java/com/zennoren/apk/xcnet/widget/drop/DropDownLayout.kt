/*
 * Creates one weighted TextView per default title and a matching slot in mMenus. onColumnClick
 * opens a PopupWindow with that column's list and reports the chosen row through
 * OnSelectedListener. At most one popup is open, because each tap dismisses the last one, and its
 * dismiss listener clears the highlight. setTitle always appends the " ▾" marker.
 */
package com.zennoren.apk.xcnet.widget.drop

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import com.zennoren.apk.xcnet.R

/**
 * Filter bar of columns (titles from android:entries, else widget_drop_titles). Tapping a column
 * first asks the listener's onClick; if it does not take the tap and the column has a menu, the
 * menu drops down under the bar, and a chosen row becomes the column title and is reported with
 * its row and column. setMenuItems fills the first column's menu, setAdapterString the last one's.
 */
class DropDownLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    var onSelectedListener: OnSelectedListener? = null

    private val mDefaultTitles: Array<CharSequence>
    private val mTitleViews = ArrayList<TextView>()
    private val mMenus: Array<List<DropItem>?>
    private var mPopup: PopupWindow? = null

    init {
        orientation = HORIZONTAL
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.entries))
        // The layout's android:entries sets the number of columns and their default titles;
        // without it, the widget_drop_titles array is used.
        mDefaultTitles = a.getTextArray(0) ?: resources.getTextArray(R.array.widget_drop_titles)
        a.recycle()
        // One menu slot per column, null until filled.
        mMenus = arrayOfNulls(mDefaultTitles.size)
        val pad = (12 * resources.displayMetrics.density).toInt()
        mDefaultTitles.forEachIndexed { column, _ ->
            val tv = TextView(context)
            tv.gravity = Gravity.CENTER
            tv.setPadding(0, pad, 0, pad)
            tv.setOnClickListener { onColumnClick(column) }
            // Zero width with weight 1 splits the bar evenly between the columns.
            addView(tv, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            mTitleViews.add(tv)
            // The view is added to mTitleViews first, so setTitle can find it.
            setTitle(column, null)
        }
    }

    fun setMenuItems(items: Array<String>) {
        // On a single-column bar, this method and setAdapterString both fill column 0.
        mMenus[0] = items.map { DropItem.parse(it) }
        setTitle(0, null)
    }

    /** The last column's rows as "name:value" pairs separated by commas. */
    fun setAdapterString(items: String) {
        // Empty segments are dropped, so "a:1,,b:2," gives two rows.
        mMenus[mMenus.size - 1] = items.split(',').filter { it.isNotEmpty() }.map { DropItem.parse(it) }
        setTitle(mMenus.size - 1, null)
    }

    /** A null title restores the column's default one. */
    fun setTitle(column: Int, title: String?) {
        mTitleViews.getOrNull(column)?.text = "${title ?: mDefaultTitles[column]} ▾"
    }

    /** Closes an open menu and clears the highlighted column. */
    fun reset() {
        mPopup?.dismiss()
        // The popup's dismiss listener also clears the highlight; this call covers the case where
        // no popup is open.
        highlight(-1)
    }

    private fun highlight(column: Int) {
        mTitleViews.forEachIndexed { i, tv -> tv.setTextColor(if (i == column) Color.parseColor("#FF9900") else Color.parseColor("#333333")) }
    }

    private fun onColumnClick(column: Int) {
        mPopup?.dismiss()
        val view = mTitleViews[column]
        highlight(column)
        // true means the listener handled the tap itself: no menu opens and the column stays
        // highlighted.
        if (onSelectedListener?.onClick(view, column) == true) return
        val menu = mMenus[column]
        // With no menu, the highlight is cleared and nothing opens.
        if (menu.isNullOrEmpty()) return highlight(-1)
        val list = ListView(context)
        list.setBackgroundColor(Color.WHITE)
        list.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, menu)
        // Focusable, so the popup receives key presses and the back key closes it.
        val popup = PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // Together with isOutsideTouchable, a background drawable lets touches outside the popup
        // close it.
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popup.isOutsideTouchable = true
        popup.setOnDismissListener { highlight(-1) }
        list.setOnItemClickListener { _, _, row, _ ->
            val item = menu[row]
            // A row without a value is the "all" row: the column shows its default title again.
            setTitle(column, if (item.value.isEmpty()) null else item.name)
            popup.dismiss()
            // Reported after the title is updated and the popup is closed.
            onSelectedListener?.onSelected(view, item, row, column)
        }
        mPopup = popup
        // Anchored under the whole bar, at full width.
        popup.showAsDropDown(this)
    }
}
