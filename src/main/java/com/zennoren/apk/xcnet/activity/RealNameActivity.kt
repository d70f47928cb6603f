/*
 * Drives a real-name verification screen: it loads the user's current verification record, fills
 * the form from it, lets the user crop front and back ID card photos, and submits the form.
 * Loading sends one "userGetRealName" request whose reply lands in onHttpSuccess, which stores the
 * server's picture ids and sets which fields are editable or shown. Picking a photo goes through
 * FilePicker with request code 1 or 2, and onActivityResult stores the cropped file. Submitting
 * combines the picked files and stored ids into one batch of requests.
 */
package com.zennoren.apk.xcnet.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseSignActivity
import com.zennoren.apk.xcnet.bean.BaseResponse
import com.zennoren.apk.xcnet.bean.RealNameInfo
import com.zennoren.apk.xcnet.bean.UploadImage
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.call.FinishCallback
import com.zennoren.apk.xcnet.http.call.UploadImageCallback
import com.zennoren.apk.xcnet.widget.BandCardEditText
import com.zennoren.apk.xcnet.widget.DelEditText
import com.zennoren.apk.xcnet.widget.TimeButton
import com.zendarel.filepicker.FilePicker
import com.zendarel.kotlin.warp.checkEmpty
import com.zendarel.kotlin.warp.getTextTrim
import com.zendarel.kotlin.warp.loadBitmap
import com.zendarel.kotlin.warp.setGone
import com.zendarel.kotlin.warp.setParentGone
import com.zendarel.kotlin.warp.setParentPreviousSiblingGone
import com.zendarel.kotlin.warp.showToast
import java.io.File

class RealNameActivity : BaseSignActivity() {

    /**
     * Picture ids from the loaded record; they are sent in place of a side for which no new file
     * was picked.
     */
    private var mFrontPicId: Int? = null
    private var mBackPicId: Int? = null
    /**
     * Cropped files picked in this session; a non-null file takes precedence over the matching
     * stored id on submit.
     */
    private var mFrontFile: File? = null
    private var mBackFile: File? = null

    override fun getLayout(): Int = R.layout.activity_real_name

    override fun getActivityTitle(intent: Intent?): String = getString(R.string.real_name)

    override fun loadNetworkData(intent: Intent?, keyword: String) {
        mHttpUtil.execute(HttpItem("userGetRealName", tokenMap()), this)
    }

    /**
     * resultCode is not checked, so any result with non-null data is handled; a null crop file
     * returns early and leaves the earlier file and preview unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1: front side of the ID card, 2: back side
        when {
            // Codes 1 and 2 match the request codes passed to chooseUCrop in onBindClick.
            requestCode == 1 && data != null -> {
                val file = FilePicker.getUCropFile(data) ?: return
                mFrontFile = file
                mGlide.loadBitmap(mFrontFile, findViewById<View>(R.id.iv_just) as ImageView)
            }
            requestCode == 2 && data != null -> {
                val file = FilePicker.getUCropFile(data) ?: return
                mBackFile = file
                mGlide.loadBitmap(mBackFile, findViewById<View>(R.id.iv_back) as ImageView)
            }
        }
    }

    /**
     * Keys are added in the same front-then-back order in which getHttpItems adds image items. For
     * example, with only a back file the result is ["id_card_b"].
     */
    private fun getKeyArray(frontFile: File?, backFile: File?): ArrayList<String> {
        val list = ArrayList<String>()
        if (frontFile != null) {
            list.add("id_card_f")
        }
        if (backFile != null) {
            list.add("id_card_b")
        }
        return list
    }

    /**
     * Image uploads come first and "userAddRealName" is always last. For example, with only a back
     * file the batch is [back image, userAddRealName], and the map carries the stored front id
     * under "id_card_f".
     */
    private fun getHttpItems(frontFile: File?, backFile: File?): ArrayList<HttpItem> {
        val list = ArrayList<HttpItem>()
        val code = (findViewById<View>(R.id.ed_code) as DelEditText).getTextTrim()
        val name = (findViewById<View>(R.id.ed_name) as DelEditText).getTextTrim()
        val card = (findViewById<View>(R.id.ed_id_card) as DelEditText).getTextTrim()
        // The account number is read through bankCardText rather than getTextTrim.
        val account = findViewById<BandCardEditText>(R.id.ed_id_account).bankCardText
        val bank = (findViewById<View>(R.id.ed_bank_name) as BandCardEditText).getTextTrim()
        val nameAccount = (findViewById<View>(R.id.ed_id_name) as BandCardEditText).getTextTrim()
        val map = tokenMap("name" to name, "id_card" to card, "code" to code
                , "public_account" to account, "public_account_bank" to bank
                , "public_account_name" to nameAccount)
        if (frontFile != null) {
            list.add(HttpItem.createImageHttp(frontFile, mToken))
        } else {
            // A null stored id is written as empty text rather than leaving the key out.
            map["id_card_f"] = "${mFrontPicId ?: ""}"
        }
        if (backFile != null) {
            list.add(HttpItem.createImageHttp(backFile, mToken))
        } else {
            map["id_card_b"] = "${mBackPicId ?: ""}"
        }
        list.add(HttpItem("userAddRealName", map))
        return list
    }

    /**
     * Validation stops at the first failing check, so at most one empty-field notice or toast is
     * produced.
     */
    private fun submitRealName(frontFile: File?, backFile: File?) {
        if ((findViewById<View>(R.id.ed_name) as DelEditText).checkEmpty()) {
            return
        }
        if ((findViewById<View>(R.id.ed_code) as DelEditText).checkEmpty()) {
            return
        }
        if ((findViewById<View>(R.id.ed_id_card) as DelEditText).checkEmpty()) {
            return
        }
        // A toast blocks only when no file was picked and the stored id is exactly 0. A null id,
        // as before the record has loaded, passes this check.
        if (frontFile == null && mFrontPicId != null && mFrontPicId == 0) {
            showToast(getString(R.string.id_card_just_hit))
            return
        }
        if (backFile == null && mBackPicId != null && mBackPicId == 0) {
            showToast(getString(R.string.id_card_back_hit))
            return
        }
        val httpItems = getHttpItems(frontFile, backFile)
        when {
            // With no new files, the batch holds only the "userAddRealName" item and goes to
            // FinishCallback. Otherwise, UploadImageCallback gets the side keys, and the screen
            // finishes with a result only when the response reports success.
            frontFile == null && backFile == null -> mHttpUtil.execute(httpItems, FinishCallback(this))
            else -> {
                val array = getKeyArray(frontFile, backFile)
                mHttpUtil.execute(httpItems, UploadImageCallback(this, keys = array.toTypedArray(), callback = { _: UploadImage?, base: BaseResponse ->
                    if (base.isSuccess) {
                        finishAndResult()
                    }
                }))
            }
        }
    }

    /**
     * Views are matched by identity against findViewById lookups, so a click on any other view
     * does nothing.
     */
    fun onBindClick(v: View?) {
        if (v == findViewById<TimeButton>(R.id.tb_time)) {
            // Requests a verification code for this form through the TimeButton itself.
            findViewById<TimeButton>(R.id.tb_time).getCode("userGetRealNameCode", tokenMap())
        } else if (v == findViewById<RelativeLayout>(R.id.rl_add_just)) {
            FilePicker.from(this).chooseUCrop(FilePicker.U3X2, 1).start()
        } else if (v == findViewById<RelativeLayout>(R.id.rl_add_back)) {
            FilePicker.from(this).chooseUCrop(FilePicker.U3X2, 2).start()
        } else if (v == findViewById<Button>(R.id.bt_submit)) {
            submitRealName(mFrontFile, mBackFile)
        }
    }

    /**
     * Only the first response is read, because loadNetworkData sends exactly one request with this
     * activity as callback.
     */
    override fun onHttpSuccess(responses: ArrayList<HttpItem>) {
        responses[0].getData<RealNameInfo>()?.let { info ->
            (findViewById<View>(R.id.tv_real_reason) as TextView).setGone(!TextUtils.isEmpty(info.reason))
            (findViewById<View>(R.id.tv_real_reason) as TextView).text = "审核失败：${info.reason}"
            // These ids feed the stored-id checks in submitRealName and the fallbacks in
            // getHttpItems.
            mBackPicId = info.id_card_b
            mFrontPicId = info.id_card_f
            (findViewById<View>(R.id.ed_name) as DelEditText).setText(info.name)
            findViewById<BandCardEditText>(R.id.ed_id_account).setText(info.public_account)
            (findViewById<View>(R.id.ed_bank_name) as BandCardEditText).setText(info.public_account_bank)
            (findViewById<View>(R.id.ed_id_name) as BandCardEditText).setText(info.public_account_name)
            // Every clickable, enabled and visibility setting below is driven by this flag, so the
            // form is locked or opened as a whole.
            val isNotSuccess = !info.isSuccess
            (findViewById<View>(R.id.rl_add_just) as RelativeLayout).isClickable = isNotSuccess
            (findViewById<View>(R.id.rl_add_back) as RelativeLayout).isClickable = isNotSuccess
            (findViewById<View>(R.id.ed_name) as DelEditText).isEnabled = isNotSuccess
            (findViewById<View>(R.id.ed_id_card) as DelEditText).isEnabled = isNotSuccess
            (findViewById<View>(R.id.ed_code) as DelEditText).setParentGone(isNotSuccess)
            (findViewById<View>(R.id.bt_submit) as Button).setGone(isNotSuccess)
            (findViewById<View>(R.id.tb_time) as TimeButton).setGone(isNotSuccess)

            (findViewById<View>(R.id.ed_phone) as DelEditText).setText(if (isNotSuccess) info.phone else info.hidePhone)
            (findViewById<View>(R.id.ed_id_card) as DelEditText).setText(if (isNotSuccess) info.id_card else info.hideIdCard)
            // Each bank field's container depends on the flag or on the server already holding a
            // value for that field.
            findViewById<BandCardEditText>(R.id.ed_id_account)
                    .setParentGone(isNotSuccess || !TextUtils.isEmpty(info.public_account))
            (findViewById<View>(R.id.ed_bank_name) as BandCardEditText)
                    .setParentGone(isNotSuccess || !TextUtils.isEmpty(info.public_account_bank))
            (findViewById<View>(R.id.ed_id_name) as BandCardEditText)
                    .setParentGone(isNotSuccess || !TextUtils.isEmpty(info.public_account_name))
            (findViewById<View>(R.id.iv_just) as ImageView)
                    .setParentPreviousSiblingGone(isNotSuccess || !TextUtils.isEmpty(info.id_card_f_pic_path))
            (findViewById<View>(R.id.iv_just) as ImageView)
                    .setParentGone(isNotSuccess || !TextUtils.isEmpty(info.id_card_f_pic_path))
            (findViewById<View>(R.id.iv_back) as ImageView)
                    .setParentPreviousSiblingGone(isNotSuccess || !TextUtils.isEmpty(info.id_card_b_pic_path))
            (findViewById<View>(R.id.iv_back) as ImageView)
                    .setParentGone(isNotSuccess || !TextUtils.isEmpty(info.id_card_b_pic_path))
            // The previews show the server pictures, which replace any earlier file preview until
            // a new crop is picked.
            mGlide.loadBitmap(info.id_card_f_pic_path, findViewById<View>(R.id.iv_just) as ImageView)
            mGlide.loadBitmap(info.id_card_b_pic_path, findViewById<View>(R.id.iv_back) as ImageView)
        }
    }

}
