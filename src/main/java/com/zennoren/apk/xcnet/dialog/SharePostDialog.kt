/*
 * Renders a goods share poster in a bottom dialog and shares it as an image. setUiBeforShow binds
 * the SourceInfo fields to the poster views, loads the cover through the activity's Glide instance
 * and draws a QR code from quickCode. Tapping the share view captures the poster content as a
 * bitmap through getViewBitmap. The bitmap is written to a file off the UI thread, and the work
 * then returns to the UI thread to dismiss the dialog and open the ShareHelper sheet.
 */
package com.zennoren.apk.xcnet.dialog

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.bean.SourceInfo
import com.zennoren.apk.xcnet.share.IShareParam
import com.zennoren.apk.xcnet.share.ShareHelper
import com.zennoren.apk.xcnet.widget.RmbTextLayout
import com.zendarel.kotlin.base.BaseActivity
import com.zendarel.kotlin.dialog.BaseDialog
import com.zendarel.kotlin.dialog.BottomBaseDialog
import com.zendarel.kotlin.util.AppUtil
import com.zendarel.kotlin.util.FileUtil
import com.zendarel.kotlin.warp.loadBitmap
import com.zendarel.kotlin.warp.setGone
import com.zendarel.zxing.utils.ZXingUtils

class SharePostDialog(
    internal val activity: BaseActivity?,
    private val goods: SourceInfo?
) : BottomBaseDialog<SharePostDialog>(
    activity,
    (activity?.window?.decorView as? ViewGroup)?.getChildAt(0),
    BaseDialog.DEFAULT_STYLE
),
    View.OnClickListener {

    private var mRedView: View? = null
    private var mDisView: View? = null
    private var mContentViews: View? = null
    private var mCodeImageView: ImageView? = null
    private var mIconImageView: ImageView? = null
    private var mNameTextView: TextView? = null
    private var mDisTextView: TextView? = null
    private var mPriceTextView: RmbTextLayout? = null
    private var mNewPriceTextView: RmbTextLayout? = null
    private var mShareView: View? = null
    internal var mRootViews: View? = null

    override fun onCreateView(): View {
        // The root is kept because the worker thread started in onClick has no other view to post
        // through.
        return (View.inflate(activity, R.layout.dialog_share_post, null)).apply { mRootViews = this }
    }

    override fun setUiBeforShow() {
        mContentViews = findViewById(R.id.ll_share_post_content)
        mRedView = findViewById(R.id.tv_goods_red)
        mDisView = findViewById(R.id.tv_goods_dis)
        mCodeImageView = findViewById(R.id.iv_goods_code)
        mIconImageView = findViewById(R.id.iv_goods_image)
        mNameTextView = findViewById(R.id.tv_goods_name)
        mPriceTextView = findViewById(R.id.tv_goods_price)
        mNewPriceTextView = findViewById(R.id.tv_goods_new_price)
        // This uses the same id as mDisView, so both fields refer to one view.
        mDisTextView = findViewById(R.id.tv_goods_dis)
        mShareView = findViewById(R.id.share)
        mShareView?.setOnClickListener(this)

        mNameTextView?.text = goods?.goodsTitle
        mPriceTextView?.setStrikeText("${goods?.marketPrice}")
        mNewPriceTextView?.setText(goods?.goodsPrice ?: "")
        mDisView?.setGone(goods?.card1_support == 1)
        mRedView?.setGone((goods?.redcard_rate ?: 0) > 0)

        activity?.mGlide?.loadBitmap(goods?.goodsCover, mIconImageView)

        val bmp1 = BitmapFactory.decodeResource(activity?.resources, R.drawable.zxc)
        val bitmap =
            ZXingUtils.createQRCodeWithLogo(goods?.quickCode, 200, bmp1)
        mCodeImageView?.setImageBitmap(bitmap)
    }

    /**
     * Captures the view through its drawing cache. The caching flag and background colour are
     * saved and changed so that a fresh cache is built with a zero background. The cache is then
     * copied into a new Bitmap that outlives destroyDrawingCache, and the saved settings are
     * restored. Returns null when no cache could be built.
     */
    fun getViewBitmap(v: View): Bitmap? {
        v.clearFocus()
        v.isPressed = false
        val willNotCache = v.willNotCacheDrawing()
        v.setWillNotCacheDrawing(false) // 由于要获取view的bitmap，所以就不用DrawingCache（通常不调用该方法会返回null）
        val color = v.drawingCacheBackgroundColor
        v.drawingCacheBackgroundColor = 0
        // A cache drawn with a non-zero background colour is discarded, so buildDrawingCache
        // redraws it with the zero colour.
        if (color != 0) {
            v.destroyDrawingCache()
        }
        v.buildDrawingCache() //手动创建缓存
        val cacheBitmap = v.drawingCache
        if (cacheBitmap != null) {
            val bitmap = Bitmap.createBitmap(cacheBitmap) //根据缓存生成bitmap
            v.destroyDrawingCache() //销毁缓存信息
            v.setWillNotCacheDrawing(willNotCache)
            v.drawingCacheBackgroundColor = color
            return bitmap
        }
        return null
    }

    /**
     * Does the capture on the UI thread and the file write on a worker thread, then posts dismiss
     * and the share sheet back through mRootViews.
     */
    override fun onClick(v: View?) {
        val view = mContentViews ?: return
        // Returns without sharing when setUiBeforShow has not yet found the content view, or when
        // the capture yields null.
        val bitmap = getViewBitmap(view) ?: return
        Thread {
            // When AppUtil.checkAndroidNotBelowN() is true, the file goes through the
            // context-based external-file helper; otherwise bitmap2File takes only the bitmap.
            val path: String = if (AppUtil.checkAndroidNotBelowN()) {
                FileUtil.bitmap2ExternalFile(context, bitmap)
            } else {
                FileUtil.bitmap2File(bitmap)
            }
            mRootViews?.post {
                dismiss()
                val instance = IShareParam.newImageInstance(path)
                ShareHelper(activity, instance)
                    .showShareDialog()
            }
        }.start()
    }

}
