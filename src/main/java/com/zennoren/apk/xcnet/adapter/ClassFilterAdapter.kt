/*
 * Shows a two-level class tree as a flat list: groups as type 0 titles and their children as type
 * 1 cells, with one sub class checked at a time. setNewData flattens the tree, taps go through
 * resetGoodsClass, and the checked class is read back by getCheckList and getGoodsClassIds.
 * getClassById looks classes up in the same flat list.
 */
package com.zennoren.apk.xcnet.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseHolderMultiAdapter
import com.zennoren.apk.xcnet.bean.face.IClass

/**
 * Class groups (type 0, full row) each followed by its sub classes (type 1, grid cells); one class
 * is checked at a time. Without another item click listener a tap checks a sub class.
 */
class ClassFilterAdapter : BaseHolderMultiAdapter<IClass, BaseViewHolder>(0) {

    /**
     * The checked sub class, matched by identity; null when nothing is checked, and cleared by
     * each setNewData.
     */
    private var mCheck: IClass? = null

    init {
        addItemType(0, R.layout.item_class_title)
        addItemType(1, R.layout.item_class_child)
        // getItem may return null past the data, and group titles (type 0) are ignored, so only
        // sub classes become checked.
        setOnItemClickListener { _, _, position -> getItem(position)?.takeIf { it.itemType == 1 }?.let { resetGoodsClass(it) } }
    }

    /** Takes the groups and lists each with its sub classes. */
    override fun setNewData(data: List<IClass>?) {
        // A new tree drops the old check, since the old object can't be found in it by identity.
        mCheck = null
        // Example: group A with children a1, a2 and group B with null children become A, a1, a2,
        // B. A null list stays null.
        super.setNewData(data?.flatMap { listOf(it) + (it.children ?: emptyList()) })
    }

    override fun convertNotNull(helper: BaseViewHolder, item: IClass) {
        if (item.itemType == 0) {
            helper.setText(R.id.tv_class_title, item.title)
            return
        }
        val view = helper.getView<TextView>(R.id.tv_class_name)
        // Identity, not equality: an equal copy of the checked class is drawn unchecked.
        val checked = item === mCheck
        view.text = item.title
        view.setTextColor(view.resources.getColor(if (checked) R.color.colorPrimary else R.color.text_main))
        view.setBackgroundResource(if (checked) R.drawable.btn_orange_square_make else R.drawable.bg_input)
    }

    fun resetGoodsClass(item: IClass) {
        mCheck = item
        // The whole list is redrawn so the previous check loses its highlight.
        notifyDataSetChanged()
    }

    /**
     * Holds zero or one class, since only one can be checked.
     */
    fun getCheckList(): List<IClass> = listOfNotNull(mCheck)

    /** The checked class id; the "全部" entry (id 0) stands for its group. */
    fun getGoodsClassIds(): String = getCheckList().joinToString(",") { if (it.classId == "0") it.parentId else it.classId }

    /** "0" is the root (no parent), not the "全部" entries that share it. */
    fun getClassById(id: String): IClass? = if (id == "0") null else data.firstOrNull { it.classId == id }
}
