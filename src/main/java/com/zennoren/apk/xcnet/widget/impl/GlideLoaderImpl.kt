/*
 * Loads banner images with Glide. A SourceInfoPic supplies its path, any other model supplies its
 * toString, and a null model passes a null path to load.
 */
package com.zennoren.apk.xcnet.widget.impl

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.RequestManager
import com.zennoren.apk.xcnet.bean.SourceInfoPic
import com.zendarel.banner.BannerView

/**
 * Banner pictures through Glide. A model is a goods picture (its path) or anything whose text is
 * a URL or path; error and placeholder are drawables, 0 or less for none.
 */
class GlideLoaderImpl(private val glide: RequestManager, private val error: Int, private val placeholder: Int) : BannerView.ImageLoader {

    override fun displayImage(context: Context, model: Any?, imageView: ImageView) {
        val path = if (model is SourceInfoPic) model.getPfPath() else model?.toString()
        val request = glide.load(path)
        // Placeholder and error are set only when positive, so a value of 0 leaves the request
        // without one.
        if (placeholder > 0) request.placeholder(placeholder)
        if (error > 0) request.error(error)
        request.into(imageView)
    }
}
