/*
 * Glide helpers. loadBitmap loads any model into an ImageView as a bitmap. PaletteViewTarget is a
 * Glide target that, once the bitmap is ready, paints its mean colour onto another view.
 */
package com.zendarel.kotlin.warp

import android.graphics.Bitmap
import android.graphics.Color
import android.support.annotation.DrawableRes
import android.support.v7.widget.CardView
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.BitmapImageViewTarget

/**
 * Loads a url, file or other Glide model as a bitmap; the placeholder also stands for a failed
 * or null model. A null view does nothing.
 */
fun RequestManager.loadBitmap(model: Any?, view: ImageView?, @DrawableRes placeholder: Int = 0) {
    if (view == null) return
    load(model).asBitmap().placeholder(placeholder).error(placeholder).into(view)
}

/**
 * For Java callers: a url with no placeholder argument, so the default 0 applies.
 */
fun loadBitmap(glide: RequestManager, url: String?, view: ImageView?) {
    glide.loadBitmap(url, view)
}

/**
 * Shows the bitmap and paints the background view in the mean colour of its opaque pixels.
 */
class PaletteViewTarget(imageView: ImageView, private val background: View) : BitmapImageViewTarget(imageView) {

    override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>?) {
        // super runs first, so the image shows even when no colour is found.
        super.onResourceReady(resource, glideAnimation)
        val pixels = IntArray(64)
        // Filtered scaling to 8×8 blends the image into 64 pixels, so the cost is the same for any
        // image size.
        Bitmap.createScaledBitmap(resource, 8, 8, true).getPixels(pixels, 0, 8, 0, 0, 8, 8)
        val opaque = pixels.filter { Color.alpha(it) > 128 }
        if (opaque.isEmpty()) return
        // Integer means per channel: opaque reds of 255, 0 and 0 give 85.
        val color = Color.rgb(opaque.sumOf { Color.red(it) } / opaque.size,
                opaque.sumOf { Color.green(it) } / opaque.size, opaque.sumOf { Color.blue(it) } / opaque.size)
        // CardView takes its colour through setCardBackgroundColor, which keeps its rounded
        // background instead of replacing it.
        if (background is CardView) background.setCardBackgroundColor(color) else background.setBackgroundColor(color)
    }
}
