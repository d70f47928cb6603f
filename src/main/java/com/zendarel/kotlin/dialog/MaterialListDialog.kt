/*
 * Shows a list of items inside a MaterialDialog whose content view is a ListView, one row per item
 * labelled with its toString, plus a left icon for IconText items. The constructors that take
 * items build the adapter and run init at once; the listener-only constructor leaves init to show,
 * once setData has supplied items. init hides the title and buttons and routes row clicks to
 * onItemClick, which calls the stored listener and then dismisses. The companion helpers
 * construct, wire and mostly also show the dialog, returning null for a null list and, in several,
 * a null context.
 */
package com.zendarel.kotlin.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView

import com.zennoren.apk.frzh.R
import com.zendarel.kotlin.util.DisplayUtil

/**
 * 可设置标题的列表对话框
 */
class MaterialListDialog : MaterialDialog, AdapterView.OnItemClickListener {

    /**
     * The dialog's own content view, read back in init, so it stays null until init runs.
     */
    private var mListView: ListView? = null
    private var mAdapter: ListAdapter<*>? = null
    private var itemClickListener: AdapterView.OnItemClickListener? = null

    /**
     * A fresh ListView is handed to MaterialDialog as the content view, which init later retrieves
     * through view.
     */
    constructor(context: Context, titles: List<Any>, style: Int = DEFAULT_STYLE) : super(context, ListView(context), style) {
        mAdapter = ListAdapter(context, R.layout.item_material_list, titles)
        init()
    }

    /**
     * The out variance lets typed arrays such as Array<String> be passed.
     */
    constructor(context: Context, titles: Array<out Any>, style: Int = DEFAULT_STYLE) : super(context, ListView(context), style) {
        mAdapter = ListAdapter(context, R.layout.item_material_list, titles)
        init()
    }

    /**
     * Builds no adapter and skips init. If setData is not called before show, show does not run
     * init, so the list stays empty and clicks are not routed.
     */
    constructor(context: Context?, itemClickListener: AdapterView.OnItemClickListener? = null) : super(context, ListView(context), DEFAULT_STYLE) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Only replaces the field; the adapter reaches the ListView when show runs init.
     */
    fun setData(list: List<Any>) {
        mAdapter = ListAdapter(context, R.layout.item_material_list, list)
    }

    fun setData(list: Array<Any>) {
        mAdapter = ListAdapter(context, R.layout.item_material_list, list)
    }

    private fun init() {
        mListView = view as ListView
        val padding = DisplayUtil.dp2px(context, 5f)
        mListView?.setPadding(0, padding, 0, padding)
        mListView?.adapter = mAdapter
        mListView?.divider = null
        mListView?.onItemClickListener = this
        mListView?.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        // Selecting a row is the only action, so buttons are hidden; title() is what makes the
        // title visible again.
        setButtonVisble(View.GONE)
        setTitleVisble(View.GONE)
    }


    /**
     * An empty title keeps the title area hidden but is still passed to the superclass.
     */
    override fun title(title: String): MaterialDialog {
        if (!TextUtils.isEmpty(title))
            setTitleVisble(View.VISIBLE)
        return super.title(title)
    }

    /**
     * The listener runs before dismiss, while the dialog is still showing. Dismissal happens even
     * when no listener is set.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        itemClickListener?.let { itemClickListener?.onItemClick(parent, view, position, id) }
        dismiss()
    }

    /**
     * ArrayAdapter's default getView fills the row with the item's toString, which requires
     * item_material_list to be a bare TextView. This subclass only adds the icon.
     */
    private class ListAdapter<T>:ArrayAdapter<T>{

        constructor(context: Context, textViewResourceId: Int, objects: Array<out T>):super(context,textViewResourceId,objects)

        constructor(context: Context, textViewResourceId: Int, objects: List<T>):super(context,textViewResourceId,objects)

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view =  super.getView(position, convertView, parent)
            val item = getItem(position)
            if (item is IconText) {
                if (view is TextView) {
                    // item.drawable must be a real drawable resource id; the 0 left by IconText's
                    // empty constructor makes getDrawable throw Resources.NotFoundException.
                    val drawable = parent.context.resources.getDrawable(item.drawable)
                    // setCompoundDrawables draws nothing for a drawable without bounds, so the
                    // drawable's minimum size is set first.
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    view.setCompoundDrawables(drawable, null, null, null)
                }
            }
            return view
        }
    }

    class IconText{
        var drawable:Int = 0
        var title:String? = ""

        constructor(drawable:Int,title:String){
            this.drawable = drawable
            this.title = title
        }
        constructor()

        /**
         * A null title gives an empty row rather than the text "null".
         */
        override fun toString(): String {
            return title?:""
        }
    }

    fun setItemClickListener(itemClickListener: AdapterView.OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Runs the deferred init for the listener-only constructor, only once an adapter exists and
     * the ListView has none.
     */
    override fun show() {
        if (mListView?.adapter == null && mAdapter != null)
            init()
        super.show()
    }

    companion object {

        /**
         * Returns the dialog without showing it, or null when either argument is null.
         */
        fun create(context: Context?, contents: Array<Any>?, l: AdapterView.OnItemClickListener): MaterialListDialog? {
            if (contents == null || context == null)
                return null
            val dialog = MaterialListDialog(context, contents)
            dialog.setItemClickListener(l)
            return dialog
        }
        /**
         * The context is non-null here, so only the list is checked.
         */
        fun create(context: Context, contents: List<Any>?, l: AdapterView.OnItemClickListener): MaterialListDialog? {
            if (contents == null )
                return null
            val dialog = MaterialListDialog(context, contents)
            dialog.setItemClickListener(l)
            return dialog
        }

        fun show(context: Context?, contents: Array<out Any>?, l: AdapterView.OnItemClickListener): MaterialListDialog? {
            if (contents == null || context == null)
                return null
            val dialog = MaterialListDialog(context, contents)
            dialog.setItemClickListener(l)
            dialog.show()
            return dialog
        }

        /**
         * Wraps the lambda in a listener that drops the view and id. A null lambda still lets a
         * click dismiss the dialog.
         */
        fun show(context: Context?, contents: Array<out Any>?, l: ((adapter: AdapterView<*>, position: Int) -> Unit)? = null): MaterialListDialog? {
            return show(context, contents, AdapterView.OnItemClickListener { adapter, view, position, id ->
                l?.let { it(adapter, position) }
            })
        }

        /**
         * Because init hid the title, title() re-shows it for non-empty text before show.
         */
        fun show(context: Context, title: String, contents: List<Any>?, l: AdapterView.OnItemClickListener): MaterialListDialog? {
            if (contents == null)
                return null
            val dialog = MaterialListDialog(context, contents)
            dialog.setItemClickListener(l)
            dialog.title(title)
            dialog.show()
            return dialog
        }

        fun show(context: Context, title: String, contents: Array<Any>?, l: AdapterView.OnItemClickListener): MaterialListDialog? {
            if (contents == null)
                return null
            val dialog = MaterialListDialog(context, contents)
            dialog.setItemClickListener(l)
            dialog.title(title)
            dialog.show()
            return dialog
        }

        /**
         * Items are passed inline: showList(ctx, "Pick", "A", "B") { _, pos -> } shows two rows
         * and reports pos 0 or 1.
         */
        fun showList(context: Context, title: String, vararg contents: Any, l: ((adapter: AdapterView<*>, position: Int) -> Unit)? = null): MaterialListDialog? {
            if (contents == null)
                return null
            val dialog = MaterialListDialog(context, contents)
            dialog.setItemClickListener(AdapterView.OnItemClickListener { adapter, view, position, id ->
                l?.let { it(adapter, position) }
            })
            dialog.title(title)
            dialog.show()
            return dialog
        }

        fun show(context: Context?, contents: List<Any>?, l: AdapterView.OnItemClickListener): MaterialListDialog? {
            if (contents == null || context == null)
                return null
            val dialog = MaterialListDialog(context, contents)
            dialog.setItemClickListener(l)
            dialog.setCanceledOnTouchOutside(true)
            dialog.setCancelable(false)
            dialog.show()
            return dialog
        }

        fun show(context: Context?, contents: List<Any>?, l: ((adapter: AdapterView<*>, position: Int) -> Unit)? = null): MaterialListDialog? {
            return show(context, contents, AdapterView.OnItemClickListener { adapter, view, position, id ->
                l?.let { it(adapter, position) }
            })
        }

        /**
         * Unlike show(List, lambda), it leaves the dialog's cancel-on-touch and cancelable
         * settings at their defaults.
         */
        fun showCancelable(context: Context?, contents: List<Any>?, l: ((adapter: AdapterView<*>, position: Int) -> Unit)? = null): MaterialListDialog? {
            if (contents == null || context == null)
                return null
            val dialog = MaterialListDialog(context, contents)
            dialog.setItemClickListener(AdapterView.OnItemClickListener { adapter, view, position, id ->
                l?.let { it(adapter, position) }
            })
            dialog.show()
            return dialog
        }

    }
}
