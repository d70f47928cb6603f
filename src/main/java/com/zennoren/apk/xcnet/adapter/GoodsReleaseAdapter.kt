/*
 * Keeps the picture cells of a goods form as one list of Any: saved SourceInfoPic items, newly
 * picked file Uris and a trailing EMPTY add cell. Every change goes through withEmpty, which caps
 * the list at MAX and re-appends EMPTY when there is room and the screen is editable. keyMap,
 * keyList and imageFile number the pictures by their place among the non-EMPTY cells, so saved ids
 * and new uploads share one index range.
 */
package com.zennoren.apk.xcnet.adapter

import android.net.Uri
import com.bumptech.glide.RequestManager
import com.chad.library.adapter.base.BaseViewHolder
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseHolderAdapter
import com.zennoren.apk.xcnet.bean.SourceInfoPic
import com.zendarel.kotlin.warp.loadBitmap
import com.zendarel.kotlin.widget.loader.LoaderImageView
import java.io.File

/**
 * The goods pictures: pictures already saved (SourceInfoPic), new local picks (file Uris) and, while
 * fewer than MAX and not view-only (type 3), the EMPTY cell that adds more. The delete mark is a
 * child click.
 */
class GoodsReleaseAdapter(private val glide: RequestManager, private val type: Int) : BaseHolderAdapter<Any, BaseViewHolder>(R.layout.item_goods_release) {

    init {
        // The list starts as just the add cell, or empty in view-only mode.
        setNewData(withEmpty(emptyList()))
    }

    /** Saved pictures kept, by id: "picIds[i]" in picture order. */
    val keyMap: Map<String, String>
        get() = pictures().filterValues { it is SourceInfoPic }.entries.associate { "picIds[${it.key}]" to (it.value as SourceInfoPic).id.toString() }

    /** The keys the uploads of imageFile go under, same order. */
    val keyList: List<String>
        get() = pictures().filterValues { it is Uri }.keys.map { "picIds[$it]" }

    /** New pictures to upload. */
    val imageFile: List<File>
        get() = pictures().values.filterIsInstance<Uri>().map { File(it.path) }

    /**
     * Example: [saved id 7, new Uri, saved id 9, EMPTY] gives keyMap picIds[0] to "7" and
     * picIds[2] to "9", keyList [picIds[1]], and one File from the Uri's path.
     */
    private fun pictures(): Map<Int, Any> = data.filter { it != EMPTY }.withIndex().associate { it.index to it.value }

    /**
     * Replaces every picture, new picks included; null means none.
     */
    fun setData(list: List<SourceInfoPic>?) = setNewData(withEmpty(list ?: emptyList()))

    /**
     * New picks go after the current pictures and are cut past MAX, so 7 pictures plus 5 picks
     * keep the first 9.
     */
    fun addList(list: List<Uri>?) = setNewData(withEmpty(data.filter { it != EMPTY } + (list ?: emptyList())))

    private fun withEmpty(list: List<Any>): List<Any> {
        val pictures = list.take(MAX)
        // EMPTY is added only when editable and below MAX, so a full list or type 3 has no add
        // cell.
        return if (type == 3 || pictures.size == MAX) pictures else pictures + EMPTY
    }

    override fun convertNotNull(helper: BaseViewHolder, item: Any) {
        // EMPTY is a plain Any, so == compares identity and no real item can match it.
        val empty = item == EMPTY
        helper.setGone(R.id.tv_release_add, empty)
        // The delete mark appears only on real pictures, and only when editing is allowed.
        helper.setGone(R.id.tv_release_del, !empty && type != 3)
        helper.addOnClickListener(R.id.tv_release_del)
        val view = helper.getView<LoaderImageView>(R.id.iv_release_img)
        // Cleared so a recycled cell doesn't keep the previous picture.
        if (empty) view.setImageDrawable(null)
        else glide.loadBitmap(if (item is SourceInfoPic) item.pfPath else item, view)
    }

    // A removed picture gives its place back to the EMPTY cell.
    override fun remove(position: Int) = setNewData(withEmpty(data.filterIndexed { i, it -> i != position && it != EMPTY }))

    companion object {
        // Nine cells at most; the add cell takes one only while there are fewer than nine
        // pictures.
        const val MAX = 9
        val EMPTY = Any()
    }
}
