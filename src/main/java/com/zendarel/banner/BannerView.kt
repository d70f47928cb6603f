/*
 * Shows a paging carousel in which every model becomes a full-size ImageView filled by the
 * caller's ImageLoader, with a row of page dots over the bottom edge. setBannerData replaces the
 * models, installs a new pager adapter and new dots, and restarts the timer. The view is itself
 * the Runnable that the timer posts, so run, restart and the attach callbacks all manage one
 * pending callback. A click reports the page's model and position to the listener.
 */
package com.zendarel.banner

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

/**
 * Picture carousel: one page per model, drawn by the ImageLoader, with dots at the bottom. It
 * turns to the next page by itself (every `interval` ms, 3s when not positive) while attached and
 * holding more than one model. No models shows the placeholder picture alone.
 */
class BannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), Runnable {

    interface ImageLoader {
        fun displayImage(context: Context, model: Any?, imageView: ImageView)
    }

    interface OnItemClickListener {
        fun onItemClick(banner: BannerView?, model: Any?, view: View?, position: Int)
    }

    private val mPager = ViewPager(context)
    private val mDots = LinearLayout(context)
    private var mLoader: ImageLoader? = null
    private var mListener: OnItemClickListener? = null
    /**
     * Star-typed so any list of models fits. Items pass to the loader and the listener unchanged.
     */
    private var mModels: List<*> = emptyList<Any>()
    private var mPlaceholder = 0
    /**
     * Delay in ms between automatic page turns.
     */
    private var mInterval = 3000L

    init {
        addView(mPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        mDots.gravity = Gravity.CENTER
        val pad = (8 * resources.displayMetrics.density).toInt()
        mDots.setPadding(pad, pad, pad, pad)
        addView(mDots, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        // Keeps the highlighted dot in step with swipes as well as with automatic turns.
        mPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = showDot(position)
        })
    }

    fun loadImage(loader: ImageLoader?) {
        mLoader = loader
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        mListener = listener
    }

    fun setBannerData(models: List<*>?, placeholder: Int, interval: Int) {
        mModels = models ?: emptyList<Any>()
        mPlaceholder = placeholder
        // A zero or negative interval falls back to 3000ms: 0 gives 3000, and 5000 stays 5000.
        mInterval = if (interval > 0) interval.toLong() else 3000L
        // A fresh adapter makes the pager rebuild its pages from the new models.
        mPager.adapter = Adapter()
        mDots.removeAllViews()
        val size = (6 * resources.displayMetrics.density).toInt()
        // A single model or none gets no dots, so showDot then finds no children to colour.
        if (mModels.size > 1) repeat(mModels.size) {
            val dot = View(context)
            dot.background = GradientDrawable().apply { shape = GradientDrawable.OVAL }
            mDots.addView(dot, LinearLayout.LayoutParams(size, size).apply { setMargins(size / 2, 0, size / 2, 0) })
        }
        showDot(0)
        restart()
    }

    private fun showDot(position: Int) {
        for (i in 0 until mDots.childCount) {
            (mDots.getChildAt(i).background as GradientDrawable).setColor(if (i == position) Color.WHITE else 0x80FFFFFF.toInt())
        }
    }

    private fun restart() {
        // Cancels any pending turn first, so repeated calls never stack up several timers.
        removeCallbacks(this)
        // Nothing is scheduled while the view is detached. onAttachedToWindow calls this again.
        if (mModels.size > 1 && isAttachedToWindow) postDelayed(this, mInterval)
    }

    override fun run() {
        // Wraps from the last page to the first: with 3 models, page 2 goes to (2+1)%3 = 0.
        if (mModels.size > 1) mPager.currentItem = (mPager.currentItem + 1) % mModels.size
        // Re-arms for the next turn, so each run schedules exactly one successor.
        restart()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        restart()
    }

    override fun onDetachedFromWindow() {
        // Drops the pending turn, so a detached view does not keep posting.
        removeCallbacks(this)
        super.onDetachedFromWindow()
    }

    private inner class Adapter : PagerAdapter() {

        /**
         * With no models one page is still shown, and it holds the placeholder.
         */
        override fun getCount(): Int = if (mModels.isEmpty()) 1 else mModels.size

        /**
         * The page key is the ImageView itself, as instantiateItem returns it.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val image = ImageView(context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            if (mModels.isEmpty()) {
                image.setImageResource(mPlaceholder)
            } else {
                val model = mModels[position]
                mLoader?.displayImage(context, model, image)
                // model and position are captured here, so a click reports the page this view was
                // built for.
                image.setOnClickListener { mListener?.onItemClick(this@BannerView, model, it, position) }
            }
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return image
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }
}
