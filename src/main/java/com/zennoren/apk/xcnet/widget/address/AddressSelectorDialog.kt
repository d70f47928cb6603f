/*
 * Reads the whole region file into a JSONArray when constructed and keeps mPath, the regions
 * tapped so far. level() gives the current list, and refresh redraws both the list and the path
 * text from it. Each node has "name", "code" and optional "children". A tap on a region without
 * children builds the AddressDetails from the path and resets the dialog to the top level.
 */
package com.zennoren.apk.xcnet.widget.address

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import org.json.JSONArray
import org.json.JSONObject

/**
 * Bottom dialog that walks the region tree of assets/widget_address.json (province, city,
 * district): a tap on a region with sub-regions opens them, a tap on the path goes back a level,
 * and a region without sub-regions is reported to the listener.
 */
class AddressSelectorDialog(context: Context, private val listener: OnAddressSelectedListener?) : Dialog(context) {

    /**
     * Read on the constructing thread; a missing asset or invalid JSON throws from the
     * constructor.
     */
    private val mRoot: JSONArray = JSONArray(context.assets.open("widget_address.json").bufferedReader().use { it.readText() })
    /**
     * Holds only regions with a non-empty children array, so level() can read "children" without a
     * check.
     */
    private val mPath = ArrayList<JSONObject>()
    private val mPathView = TextView(context)
    private val mListView = ListView(context)

    init {
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.setBackgroundColor(Color.WHITE)
        mPathView.setPadding(pad, pad, pad, pad)
        mPathView.setOnClickListener { back() }
        layout.addView(mPathView)
        layout.addView(mListView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (320 * context.resources.displayMetrics.density).toInt()))
        setContentView(layout)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The position indexes level() at tap time, which is the same array that refresh built the
        // list from.
        mListView.setOnItemClickListener { _, _, position, _ -> onRegionClick(level().getJSONObject(position)) }
        refresh()
    }

    private fun level(): JSONArray = mPath.lastOrNull()?.getJSONArray("children") ?: mRoot

    private fun refresh() {
        val regions = level()
        mListView.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, List(regions.length()) { regions.getJSONObject(it).getString("name") })
        // Shows the names joined with " / " behind a back arrow, or a prompt at the top level.
        mPathView.text = if (mPath.isEmpty()) "请选择" else "‹ " + mPath.joinToString(" / ") { it.getString("name") }
    }

    private fun back() {
        // At the top level there is no level to go back to.
        if (mPath.isEmpty()) return
        mPath.removeAt(mPath.size - 1)
        refresh()
    }

    private fun onRegionClick(region: JSONObject) {
        if ((region.optJSONArray("children")?.length() ?: 0) > 0) {
            mPath.add(region)
            return refresh()
        }
        // Joins the names without a separator: province "A", city "B" and district "C" give "ABC".
        val name = (mPath + region).joinToString("") { it.getString("name") }
        // The level is the path depth plus one: a district under a city gives "3", and a city
        // without districts gives "2".
        listener?.onAddressSelected(AddressDetails(region.getString("code"), (mPath.size + 1).toString(), name))
        dismiss()
        // The next opening starts from the top again.
        mPath.clear()
        refresh()
    }

    companion object {
        @JvmStatic
        fun create(context: Context?, listener: OnAddressSelectedListener?): AddressSelectorDialog = AddressSelectorDialog(context!!, listener)
    }
}
