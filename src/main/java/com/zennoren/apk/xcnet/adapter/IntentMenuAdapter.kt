/*
 * Renders IntentMenu entries in layouts picked by itemType, from grid icons and rows to fixed
 * user-center panels and gaps. Layout is chosen in two places: bindToRecyclerView installs a
 * SPAN-column grid on a FalseRecyclerView, and onCreateDefViewHolder turns type 0 cells into rows
 * when the list has no grid. convertNotNull then either wires a panel's buttons as child clicks or
 * fills the title, the icon, an optional MarkMenu badge and an optional AssetMenu value.
 */
package com.zennoren.apk.xcnet.adapter

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.chad.library.adapter.base.BaseViewHolder
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseHolderMultiAdapter
import com.zennoren.apk.xcnet.bean.ext.AssetMenu
import com.zennoren.apk.xcnet.bean.ext.IntentMenu
import com.zennoren.apk.xcnet.bean.ext.MarkMenu
import com.zennoren.apk.xcnet.widget.FalseRecyclerView
import com.zendarel.kotlin.warp.loadBitmap

/**
 * Menu entries by type (see BaseMenu): 0 and 4 grid cells (rows in a plain list), 1 rows,
 * 5 third-party rows with a logo, 6 to 11 the user-center tool panels, 50 a group gap.
 * Types below 5 take one of SPAN columns, the others a whole row.
 */
class IntentMenuAdapter @JvmOverloads constructor(private val glide: RequestManager? = null)
    : BaseHolderMultiAdapter<IntentMenu, BaseViewHolder>(0) {

    /**
     * Types 0 and 4 share the grid cell layout, and types 1 and 5 the row layout; the panels come
     * from PANELS.
     */
    init {
        addItemType(0, R.layout.item_menu_grid)
        addItemType(4, R.layout.item_menu_grid)
        addItemType(1, R.layout.item_menu_row)
        addItemType(5, R.layout.item_menu_row)
        PANELS.forEach { (type, layout) -> addItemType(type, layout) }
        addItemType(50, R.layout.item_menu_line)
    }

    /** A FalseRecyclerView gets the menu grid; other lists keep the manager their owner sets. */
    override fun bindToRecyclerView(recyclerView: RecyclerView?) {
        super.bindToRecyclerView(recyclerView)
        if (recyclerView !is FalseRecyclerView) return
        val manager = GridLayoutManager(recyclerView.context, SPAN)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Example with SPAN 4: four type 0 entries fill one line, while a type 6 panel or a
            // type 50 gap takes all four columns.
            override fun getSpanSize(position: Int): Int = if (getItemViewType(position) < 5) 1 else SPAN
        }
        // This replaces any manager the owner set before binding.
        recyclerView.layoutManager = manager
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The parent is the RecyclerView, so its manager decides; only type 0 falls back to a row,
        // and type 4 keeps the cell.
        val grid = (parent as? RecyclerView)?.layoutManager is GridLayoutManager
        return if (viewType == 0 && !grid) createBaseViewHolder(parent, R.layout.item_menu_row)
        else super.onCreateDefViewHolder(parent, viewType)
    }

    override fun convertNotNull(helper: BaseViewHolder, item: IntentMenu) {
        // Panels hold only buttons: they are registered as child clicks and nothing else is bound.
        PANEL_IDS[item.itemType]?.let { helper.addOnClickListener(*it); return }
        // A gap row has nothing to bind.
        if (item.itemType == 50) return
        helper.setText(R.id.tv_menu_title, item.title)
        val icon = helper.getView<ImageView>(R.id.iv_menu_icon)
        // A positive resource id wins; otherwise the logo loads, through Glide.with on the view
        // when no manager was given.
        if (item.icon > 0) icon.setImageResource(item.icon)
        else (glide ?: Glide.with(icon.context)).loadBitmap(item.logo, icon)
        // The badge shows only for a MarkMenu whose showMark is true.
        val mark = (item as? MarkMenu)?.takeIf { it.showMark }
        helper.setGone(R.id.tv_menu_mark, mark != null)
        // A mark of "true" is a plain dot.
        helper.setText(R.id.tv_menu_mark, mark?.mark?.takeIf { it != "true" } ?: "")
        // Any AssetMenu value, even an empty one, shows the value view; other entries hide it.
        val value = (item as? AssetMenu)?.value
        helper.setGone(R.id.tv_menu_value, value != null)
        helper.setText(R.id.tv_menu_value, value ?: "")
    }

    companion object {
        /**
         * Columns of the FalseRecyclerView grid; types below 5 take one each.
         */
        const val SPAN = 4
        /**
         * Panel types mapped to their layouts, registered in init.
         */
        private val PANELS = mapOf(6 to R.layout.item_menu_yy_1, 8 to R.layout.item_menu_yy_2,
                9 to R.layout.item_menu_ys_1, 10 to R.layout.item_menu_ys_2, 11 to R.layout.item_menu_ys_3)
        /**
         * The child views of each panel that report taps; the keys match PANELS.
         */
        private val PANEL_IDS = mapOf(
                6 to intArrayOf(R.id.tv_yy_service, R.id.tv_yy_order, R.id.tv_yy_collect, R.id.tv_yy_work),
                8 to intArrayOf(R.id.tv_yy_setting, R.id.tv_yy_baby, R.id.tv_yy_log, R.id.tv_yy_online),
                9 to intArrayOf(R.id.tv_ys_schedule, R.id.tv_ys_order, R.id.tv_ys_log),
                10 to intArrayOf(R.id.tv_ys_work, R.id.tv_ys_code, R.id.tv_ys_member),
                11 to intArrayOf(R.id.tv_ys_help))
    }
}
