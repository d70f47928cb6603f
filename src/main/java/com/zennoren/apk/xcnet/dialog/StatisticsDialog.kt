/*
 * Shows a dialog with basic user details from a CxcLogItem: a time value read from its JSON
 * payload, a title built from the user name, the user id, the phone number and the URL. The
 * companion show functions create and show a new instance on every call, and the Fragment form
 * needs an attached activity. The close and open views both only dismiss, passing the same
 * touchView check inside dismiss.
 */
package com.zennoren.apk.xcnet.dialog

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.bean.CxcLogItem
import com.zendarel.kotlin.dialog.BaseDialog
import com.zendarel.kotlin.warp.setParentGone

class StatisticsDialog(context: Context?) : BaseDialog<StatisticsDialog>(context),
    View.OnClickListener {

    companion object {
        fun show(context: Activity?, item: CxcLogItem?) {
            StatisticsDialog(context).show(item)
        }

        fun show(context: Fragment?, item: CxcLogItem?) {
            val activity = context?.activity ?: return
            StatisticsDialog(activity).show(item)
        }
    }

    private val mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_statistics, null)
    private var mTitleView: TextView? = null
    private var mCloseImageView: ImageView? = null
    private var mOpenView: View? = null
    private var mUserIdView: TextView? = null
    private var mUserPhoneView: TextView? = null
    private var mUrlView: TextView? = null
    private var mTimeView: TextView? = null

    override fun onCreateView(): View {
        mTimeView = mContentView.findViewById(R.id.tv_sta_time)
        mCloseImageView = mContentView.findViewById(R.id.iv_sta_close)
        mOpenView = mContentView.findViewById(R.id.tv_sta_open)
        mTitleView = mContentView.findViewById(R.id.tv_sta_title)
        mUserIdView = mContentView.findViewById(R.id.tv_sta_user_id)
        mUserPhoneView = mContentView.findViewById(R.id.tv_sta_user_phone)
        mUrlView = mContentView.findViewById(R.id.tv_sta_url)
        mCloseImageView?.setOnClickListener(this)
        mOpenView?.setOnClickListener(this)
        return mContentView
    }

    override fun setUiBeforShow() {

    }

    /**
     * The window is shown before the fields are filled. Every field is read with safe calls, so a
     * null item sets null texts instead of throwing.
     */
    fun show(item: CxcLogItem?) {
        setCanceledOnTouchOutside(true)
        setCancelable(false)
        show()
        // org.json's optString returns an empty string for a missing key, so times 12 gives "12s"
        // while a missing key gives "s". A null item or payload leaves time null, and
        // TextUtils.isEmpty treats both null and empty as empty for the setParentGone argument.
        val time: String? = item?.jsonObject?.optString("times")
        mTimeView?.text = "${time}s"
        mTimeView?.setParentGone(!TextUtils.isEmpty(time))
        mTitleView?.text = String.format("%s的基本信息", item?.userName)
        mUserIdView?.text = item?.user?.user_id
        mUserPhoneView?.text = item?.user?.phone
        mUrlView?.text = item?.url
    }

    override fun dismiss() {
        // super.dismiss runs when cancel is false, or after a click has set touchView, so the
        // close and open views always close the dialog.
        if (!cancel || touchView != null) {
            super.dismiss()
        }
    }

    private var touchView: View? = null
    override fun onClick(v: View) {
        touchView = v
        if (v == mCloseImageView || v == mOpenView) {
            dismiss()
        }
    }

}
