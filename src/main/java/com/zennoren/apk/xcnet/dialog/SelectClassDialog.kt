/*
 * Bottom picker that lists IClass entries in a four-column grid and reports the first checked
 * entry as an id string plus a display title. Instances come from create, which fills the adapter
 * and returns null for an empty list. setUiBeforShow binds the grid once, and the confirm button
 * builds the result array, passes it to the listener and dismisses.
 */
package com.zennoren.apk.xcnet.dialog

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Toast

import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.adapter.ClassFilterAdapter
import com.zennoren.apk.xcnet.bean.GoodsClass
import com.zennoren.apk.xcnet.bean.GoodsTypeChilds
import com.zennoren.apk.xcnet.bean.face.IClass
import com.zendarel.kotlin.dialog.BaseDialog
import com.zendarel.kotlin.dialog.BottomBaseDialog

class SelectClassDialog(context: Context?, animateView: View?, style: Int)
    : BottomBaseDialog<SelectClassDialog>(context, animateView, style), View.OnClickListener {

    private val mRecyclerView by lazy {
        findViewById<RecyclerView>(R.id.rv_select_class)
    }

    /**
     * Created on first access, which create triggers when filling it with data before any view
     * exists.
     */
    private val mClassAdapter: ClassFilterAdapter by lazy {
        return@lazy ClassFilterAdapter()
    }

    private var mListener: ((Array<String>) -> Unit)? = null

    override fun onCreateView(): View {
        val inflate = View.inflate(context, R.layout.dialog_select_class, null)
        inflate.findViewById<View>(R.id.tv_ok).setOnClickListener(this)
        inflate.findViewById<View>(R.id.iv_colse).setOnClickListener(this)
        return inflate
    }

    override fun setUiBeforShow() {
        // Returns early once an adapter is bound, so the grid and span lookup are set up on the
        // first show only.
        if (mRecyclerView?.adapter != null) return

        val manage = GridLayoutManager(context, 4)
        manage.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // View type 1 takes one of four columns; any other type spans all four, so it sits
                // on its own row.
                return if (mClassAdapter.getItemViewType(position) == 1)
                    1
                else
                    manage.spanCount
            }
        }
        mClassAdapter.bindToRecyclerView(mRecyclerView)
        mRecyclerView.layoutManager = manage
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_ok -> {
                val checkList = mClassAdapter.getCheckList()
                // Only the first checked entry is used; an empty selection shows a short toast and
                // leaves the dialog open.
                if (checkList.isEmpty()) {
                    Toast.makeText(context, "请选择类型", Toast.LENGTH_SHORT).show()
                    return
                }
                val check = checkList[0]
                if (check is GoodsTypeChilds) {
                    val parent = mClassAdapter.getClassById(check.parentId)
                    val parentId = check.thisObjs?.thisObj?.parent_id?.toString() ?: ""
                    val childId = check.thisObjs?.thisObj?.id?.toString() ?: ""
                    val name = check.thisObjs?.thisObj?.name ?: ""

                    // The first element joins parent and child ids with a comma, e.g. parent 3 and
                    // child 12 give "3,12"; the second is the parent title, two spaces, then the
                    // name, showing "null" if no parent is found.
                    mListener?.invoke(arrayOf("$parentId,$childId", "${parent?.title}  $name"))
                } else if (check is GoodsClass) {
                    val parent = mClassAdapter.getClassById(check.parentId)
                    val classId = check.classId
                    mListener?.invoke(
                            arrayOf(if (classId == "0") check.parentId else classId, "${parent?.title}  ${check.name}"))

                }
                dismiss()
            }

            R.id.iv_colse -> dismiss()
        }
    }

    /**
     * Gives the parent title, two spaces and the class title when the parent is found, the class
     * title alone when not, and an empty string for an unknown id.
     */
    fun classId2Title(id: String): String {
        val check = mClassAdapter.getClassById(id)
        if (check != null) {
            val parent = mClassAdapter.getClassById(check.parentId)
            return parent?.let { return "${it.title}  ${check.title}" } ?: check.title
        }
        return ""
    }

    companion object {
        fun create(context: Context, allTagList: List<IClass>? = null,
                   listener: ((Array<String>) -> Unit)? = null): SelectClassDialog? {

            // A null or empty list yields no dialog, so callers must handle a null result.
            if (allTagList == null || allTagList.isEmpty()) return null

            val dialog = SelectClassDialog(context, null, BaseDialog.DEFAULT_STYLE)
            dialog.mClassAdapter.setNewData(allTagList)
            dialog.mListener = listener
            dialog.setCanceledOnTouchOutside(true)
            dialog.setCancelable(false)
            return dialog
        }
    }
}
