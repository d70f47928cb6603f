/*
 * Shows a pickup reminder dialog with the number of orders waiting for self pickup, taken from
 * UserIndexInfo.selfTake. The companion show functions drop a zero count and check the shared
 * isShow flag, so only one reminder is open at a time. The instance show then sets the flag, shows
 * the window through resetView and fills in the hint text. A click on the close or open view
 * records touchView before dismiss, and dismiss clears isShow so a later call can show the dialog
 * again.
 */
package com.zennoren.apk.xcnet.dialog

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.activity.SelfTakeActivity
import com.zennoren.apk.xcnet.bean.UserIndexInfo
import com.zendarel.kotlin.dialog.BaseDialog
import com.zendarel.kotlin.warp.startActivity

class SelfTakeDialog(context: Context?) : BaseDialog<SelfTakeDialog>(context), View.OnClickListener {

    private val mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_self_take, null)
    private var mCloseImageView: ImageView? = null
    private var mHitTextView: TextView? = null
    private var mOpenView: View? = null

    override fun onCreateView(): View {
        mCloseImageView = mContentView.findViewById(R.id.iv_self_close)
        mHitTextView = mContentView.findViewById(R.id.tv_self_hit)
        mOpenView = mContentView.findViewById(R.id.tv_self_open)
        mCloseImageView?.setOnClickListener(this)
        mOpenView?.setOnClickListener(this)
        return mContentView
    }

    override fun setUiBeforShow() {

    }

    /**
     * isShow is cleared before the check, so the companion guard is released even when
     * super.dismiss is skipped. A button click always gets past the check because onClick sets
     * touchView first.
     */
    override fun dismiss() {
        isShow = false
        if (!cancel || touchView != null) {
            super.dismiss()
        }
    }

    private var touchView: View? = null
    override fun onClick(v: View) {
        touchView = v
        if (v == mCloseImageView) {
            dismiss()
        } else if (v == mOpenView) {
            startActivity(context, SelfTakeActivity::class.java)
            dismiss()
        }
    }

    /**
     * A null info returns before anything is shown, so a null that got past the companion guard
     * stops here. resetView hides the hint, and the next lines make it visible again with the
     * count; for example, selfTake 3 puts 3 in place of %d.
     */
    fun show(info: UserIndexInfo?) {
        if (info == null) return
        isShow = true
        resetView()
        mHitTextView?.visibility = View.VISIBLE
        mHitTextView?.text = String.format("您有%d笔订单待上门提货", info.selfTake)
    }

    companion object {
        var isShow = false
        fun show(context: Activity?, info: UserIndexInfo?) {
            // Skips when a non-null info has a zero count, or when any instance is already flagged
            // as shown.
            if ((info != null && info.selfTake == 0) || isShow) {
                return
            }
            SelfTakeDialog(context).show(info)
        }

        fun show(context: Fragment?, info: UserIndexInfo?){
            // Returns without showing when the fragment is not attached to an activity.
            val activity = context?.activity ?: return
            if ((info != null && info.selfTake == 0) || isShow) {
                return
            }
            SelfTakeDialog(activity).show(info)
        }
    }

    private fun resetView() {
        setCanceledOnTouchOutside(true)
        setCancelable(false)
        if (!isShowing) {
            show()
        }
        mHitTextView?.visibility = View.GONE
    }

}
