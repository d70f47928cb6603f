/*
 * Shows the signed-in user's profile and acts as the hub for editing it. The profile is requested
 * with "userGetBaseInfo", and onHttpSuccess fills the views and keeps the result in mUserCustInfo.
 * onBindClick reads mUserCustInfo to choose which edit screen to open and with which request code.
 * onActivityResult uses that request code to reload the profile, notify UserCenterFragment or
 * close the screen. The message switch saves a preference and sets or clears the push alias.
 */
package com.zennoren.apk.xcnet.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseSignActivity
import com.zennoren.apk.xcnet.bean.BaseResponse
import com.zennoren.apk.xcnet.bean.UploadImage
import com.zennoren.apk.xcnet.bean.UserCustInfo
import com.zennoren.apk.xcnet.bean.ext.IntentMenu
import com.zennoren.apk.xcnet.fragment.UserCenterFragment
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.call.UploadImageCallback
import com.zennoren.apk.xcnet.im.IMHelper
import com.zennoren.apk.xcnet.jpush.JpushConfig
import com.zennoren.apk.xcnet.update.UpdateManager
import com.zennoren.apk.xcnet.widget.CircleImageView
import com.zennoren.apk.xcnet.widget.SwitchButton
import com.zendarel.filepicker.FilePicker
import com.zendarel.kotlin.bus.EventMessage
import com.zendarel.kotlin.dialog.NormalDialog
import com.zendarel.kotlin.dialog.SheetActionDialog
import com.zendarel.kotlin.util.AppUtil
import com.zendarel.kotlin.warp.apply
import com.zendarel.kotlin.warp.loadBitmap
import com.zendarel.kotlin.warp.postEvent
import com.zendarel.kotlin.warp.showToast
import com.zendarel.kotlin.warp.startActivity
import com.zendarel.kotlin.warp.startActivityForResult
import com.zendarel.kotlin.widget.loader.LoaderTextView

/**
 * The activity is its own switch listener, and setListener registers it on sb_message.
 */
class UserInfoActivity : BaseSignActivity() ,SwitchButton.OnCheckedChangeListener{

    override fun getLayout(): Int = R.layout.activity_user_info

    /**
     * This stays null until the first successful load, so clicks made before then pass null
     * values. For example, the pay-password row then takes the type 4 branch, because a null
     * hasPay is not true.
     */
    private var mUserCustInfo: UserCustInfo? = null

    override fun getActivityTitle(intent: Intent?): String = getString(R.string.user_info)

    override fun initActivity(intent: Intent?, savedState: Bundle?, inflater: LayoutInflater) {
        super.initActivity(intent, savedState, inflater)
        // Reads the flag that onCheckedChanged saves, and falls back to false when it was never
        // stored.
        findViewById<SwitchButton>(R.id.sb_message).isChecked = mPreferences.getBoolean("message", false)
    }

    override fun setListener() {
        super.setListener()
        findViewById<SwitchButton>(R.id.sb_message)?.setOnCheckedChangeListener(this)
    }

    override fun loadNetworkData(intent: Intent?, keyword: String) {
        // Passing this as the callback sends the response to onHttpSuccess.
        mHttpUtil.execute(HttpItem("userGetBaseInfo", tokenMap()), this)
    }

    /**
     * Request code 0 is the avatar crop and is checked only for non-null data. Codes 1, 2 and 4
     * need RESULT_OK and match the codes given to startEditActivity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0 && data != null) {
            // Returns silently when the picker yields no cropped file.
            val file = FilePicker.getUCropFile(data) ?: return
            // Both items go out as one batch: the image upload first, then the head-portrait
            // change.
            val array = ArrayList<HttpItem>()
            array.add(HttpItem.createImageHttp(file, mToken))
            array.add(HttpItem("userModifyHeadPortrait"))
            // The callback gets the header view, and on success it posts an event aimed only at
            // UserCenterFragment.
            val callback = UploadImageCallback(this, findViewById(R.id.iv_header)) { t: UploadImage?, res: BaseResponse ->
                postEvent(EventMessage(clazz = arrayOf(UserCenterFragment::class.java)))
            }
            mHttpUtil.execute(array, callback)
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            showToast(getString(R.string.login_change_hit))
            // The password change ends this screen with result 3, the same result logout uses.
            finishAndResult(3)
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK){
            mHttpUtil.execute(HttpItem("userGetBaseInfo", tokenMap()), this)
        } else if (requestCode == 4 && resultCode == Activity.RESULT_OK){
            mHttpUtil.execute(HttpItem("userGetBaseInfo", tokenMap()), this)
            // A nickname change refreshes both this screen and UserCenterFragment.
            postEvent(EventMessage(clazz = arrayOf(UserCenterFragment::class.java)))
        }
    }

    /**
     * With type 5 and an empty or null value (no phone on record yet), VerificationActivity opens
     * instead of the editor. The default code 1 makes a successful edit trigger a plain reload.
     */
    private fun startEditActivity(type: Int, value: String? = "", code: Int = 1) {
        if (type == 5 && TextUtils.isEmpty(value)) {
            startActivityForResult(VerificationActivity::class.java)
        } else {
            val intent = Intent(this, UserEditActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("value", value)
            startActivityForResult(intent, code)
        }
    }


    /**
     * Compares v with each view looked up by id, in order; the first match wins and any other view
     * is ignored.
     */
    fun onBindClick(v: View?) {
        if (v == findViewById<TextView>(R.id.tv_update)) {
            UpdateManager.checkUpdate(this, mWebId, R.drawable.lib_update_app_top_bg_one,true)
        } else if (v == findViewById<CircleImageView>(R.id.iv_header)) {
            FilePicker.from(this@UserInfoActivity)
                    .chooseUCrop(FilePicker.U1X1, 0)
                    .start()
        } else if (v == findViewById<LinearLayout>(R.id.ll_code)) {
            startActivity(UserCodeActivity::class.java)
        } else if (v == findViewById<TextView>(R.id.tv_address)) {
            startActivity(AddressActivity::class.java)
        } else if (v == findViewById<Button>(R.id.bt_logout)) {
            // Choosing index 0 opens the account switch; any other index logs out.
            SheetActionDialog.show(this, arrayOf("切换账号", "退出登录")) {
                if (it == 0) {
                    startActivity(ChangeAccountActivity::class.java)
                } else {
                    logout()
                }
            }
        } else if (v == findViewById<TextView>(R.id.tv_password)) {
            // Code 2 routes a successful result to the toast-and-finish branch.
            startEditActivity(3, "", 2)
        } else if (v == findViewById<LinearLayout>(R.id.ll_nick)) {
            startEditActivity(1, mUserCustInfo?.custCustomerVo?.nick_name, 4)
        } else if (v == findViewById<LinearLayout>(R.id.ll_email)) {
            startEditActivity(2, mUserCustInfo?.custCustomerVo?.email)
        } else if (v == findViewById<TextView>(R.id.tv_pay_pwd)) {
            // When hasPay is true, the editor opens as type 14 with an empty value; otherwise it
            // opens as type 4 with the phone number.
            if (mUserCustInfo?.hasPay == true) {
                startEditActivity(14, "", 1)
            } else {
                startEditActivity(4, mUserCustInfo?.custCustomerVo?.phone)
            }
        } else if (v == findViewById<LinearLayout>(R.id.ll_phone)) {
            startEditActivity(5, mUserCustInfo?.custCustomerVo?.phone)
        } else if (v == findViewById<TextView>(R.id.tv_bank)) {
            startActivity(BankCardActivity::class.java, "type", 3)
        } else if (v == findViewById<LinearLayout>(R.id.ll_gender)) {
            // The current sex is sent under the extra key "type".
            startActivityForResult(UserGenderActivity::class.java, "type", mUserCustInfo?.custCustomerVo?.sex)
        } else if (v == findViewById<LinearLayout>(R.id.ll_real)) {
            // isOpenActivity opens RealNameActivity directly, and isAlert shows the message first
            // and opens the screen on confirm. Otherwise only the message is toasted, or an empty
            // string when it is null.
            if (mUserCustInfo?.isOpenActivity == true) {
                startActivityForResult(RealNameActivity::class.java)
            } else if (mUserCustInfo?.isAlert == true)
                NormalDialog.showAlert(this, mUserCustInfo?.message) {
                    startActivityForResult(RealNameActivity::class.java)
                }
            else {
                showToast((mUserCustInfo?.message ?: ""))
            }
        } else if (v == findViewById<TextView>(R.id.tv_private)) {
            startActivity(MicroWebActivity.createIntent(this, "file:///android_asset/html/privacy.html", IntentMenu("隐私政策")))
        } else if (v == findViewById<TextView>(R.id.tv_protocol)) {
            startActivity(MicroWebActivity.createIntent(this, "file:///android_asset/html/protocol.html", IntentMenu("用户协议")))
        }
    }

    override fun onHttpSuccess(responses: ArrayList<HttpItem>) {
        // The version label is set on every success, even when the profile data is null.
        findViewById<TextView>(R.id.tv_version).text = "版本：v" + AppUtil.getVersionName(this)
        // Only the first response is read, and a null payload leaves the old mUserCustInfo and
        // views unchanged.
        val data = responses[0].data as UserCustInfo?
        if (data != null) {
            mUserCustInfo = data
            findViewById<TextView>(R.id.tv_pay_pwd).text = if (mUserCustInfo?.hasPay == true)
                "设置支付密码" else "修改支付密码"
            findViewById<TextView>(R.id.tv_real).text = mUserCustInfo?.text
            findViewById<TextView>(R.id.tv_acc).text = mUserCustInfo?.custCustomerVo?.userId
            findViewById<TextView>(R.id.tv_nick).text = mUserCustInfo?.custCustomerVo?.nick_name
            findViewById<TextView>(R.id.tv_phone).text = mUserCustInfo?.custCustomerVo?.phone
            findViewById<TextView>(R.id.tv_email).text = mUserCustInfo?.custCustomerVo?.email
            findViewById<LoaderTextView>(R.id.tv_user).text = String.format("Hi,%s", mUserCustInfo?.custCustomerVo?.nick_name)
            findViewById<LoaderTextView>(R.id.tv_level).text = mUserCustInfo?.levelName
            findViewById<TextView>(R.id.tv_gender).text = mUserCustInfo?.custCustomerVo?.sexName
            // Loads the avatar from pf_path, with ic_user_head as the fallback image.
            mGlide.loadBitmap(mUserCustInfo?.custCustomerVo?.pf_path, findViewById<CircleImageView>(R.id.iv_header), R.drawable.ic_user_head)
        }
    }

    private fun logout() {
        // Signs out of IM first, then closes with result 3, like the password-change path.
        IMHelper.logout()
        finishAndResult(3)
    }

    override fun onCheckedChanged(view: SwitchButton, isChecked: Boolean) {
        // Saves the new state so that initActivity restores it next time.
        mPreferences.apply("message", isChecked)
        // Turning notifications off removes the push alias, and turning them on re-registers the
        // stored one.
        if(!isChecked){
            JpushConfig.getInstance(this).deleteAlias()
        }else{
            // Falls back to an empty alias when none has been stored.
            val alias = mPreferences.getString("jpush_alias", "");
            JpushConfig.getInstance(this).setAlias(alias)

        }
    }
}
