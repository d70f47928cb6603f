/*
 * Builds the whole empty-state column in the constructor, and nothing changes afterwards, so a
 * different title or hint needs a new view. An image of 0 leaves the picture out, and an empty
 * hint leaves out the second line.
 */
package com.zennoren.apk.xcnet.widget

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Empty state for lists: a picture, a title and a hint under it, centred.
 */
class DefaultView @JvmOverloads constructor(context: Context?, title: String = "暂无数据", text: String = "",
                                            image: Int = 0) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // Fills the parent by default; a parent that adds this view with its own layout params
        // replaces these.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        val pad = (24 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        if (image != 0) {
            addView(ImageView(context).apply { setImageResource(image) })
        }
        addView(TextView(context).apply {
            this.text = title
            textSize = 16f
            setTextColor(Color.parseColor("#333333"))
            // Half the outer padding goes above the title and a quarter below it, for example 24px
            // and 12px at density 2.
            setPadding(0, pad / 2, 0, pad / 4)
        })
        if (text.isNotEmpty()) {
            addView(TextView(context).apply {
                this.text = text
                textSize = 13f
                setTextColor(Color.parseColor("#999999"))
            })
        }
    }
}
