/*
 * Shows one fragment full screen and acts as its file picker for web uploads. initActivity picks
 * the fragment in one of two ways: it builds it by reflection from the className extra and passes
 * it the activity's extras, or, when className is empty, it gets it from BaseShopFragment for the
 * url extra. Upload callbacks are stored first through setCallback or setCallbacks.
 * openFileChooseProcess then opens the system chooser, and onActivityResult answers the stored
 * callbacks and clears them.
 */
package com.zennoren.apk.xcnet.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.LayoutInflater
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseShopFragment
import com.zennoren.apk.xcnet.widget.web.OnFileCallback
import com.zendarel.kotlin.base.BaseActivity
import com.zendarel.kotlin.warp.showToast
import com.tencent.smtt.sdk.ValueCallback

class WarpFragmentActivity : BaseActivity(), OnFileCallback {

    /**
     * Both extras default to empty, and a non-empty className takes precedence over url in
     * initActivity.
     */
    private val url: String by lazy { intent?.getStringExtra("url") ?: "" }
    private val className: String by lazy { intent?.getStringExtra("className") ?: "" }

    private var mUploadFile: ValueCallback<Uri>? = null
    private var mUploadFiles: ValueCallback<Array<Uri>>? = null

    override fun getLayout(): Int {
        return R.layout.activity_warp_fragment
    }

    override fun initActivity(intent: Intent?, savedState: Bundle?, inflater: LayoutInflater) {
        super.initActivity(intent, savedState, inflater)
        val transaction = supportFragmentManager.beginTransaction()
        var fragment: Fragment?
        if (!TextUtils.isEmpty(className)) {
            // If the class can't be loaded or instantiated, or is not a Fragment, fragment stays
            // null and nothing is placed in the container.
            fragment = null
            try {
                val clazz = Class.forName(className)
                val obj = clazz.newInstance()
                fragment = (obj as? Fragment)
                // The new fragment receives every extra the activity was started with, including
                // url and className.
                fragment?.arguments = intent?.extras
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        } else {
            fragment = BaseShopFragment.getFragment(url)
        }
        if (fragment != null) {
            transaction.replace(R.id.fragment_content, fragment, "fragment")
            // Allowing state loss lets the commit go ahead even if the activity state has already
            // been saved.
            transaction.commitAllowingStateLoss()
        }
    }

    override fun setCallback(callback: ValueCallback<Uri>?) {
        mUploadFile = callback
        showToast("setCallback")
    }

    override fun setCallbacks(callbacks: ValueCallback<Array<Uri>>?) {
        mUploadFiles = callbacks
        showToast("setCallbacks")
    }

    override fun openFileChooseProcess(acceptTypes: String?) {
        val pickIntent = Intent(Intent.ACTION_GET_CONTENT)
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE)
        // acceptTypes is used as the MIME filter exactly as given; the request code 1 is not
        // checked when the result comes back.
        pickIntent.type = acceptTypes
        val chooser = Intent.createChooser(pickIntent, "选择文件")
        startActivityForResult(chooser, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On RESULT_OK, the picked Uri (null when no data came back) goes to whichever callbacks
        // are set; on RESULT_CANCELED both get null; any other result code delivers nothing.
        var result: Uri? = null
        if (resultCode == Activity.RESULT_OK) {
            if (null != data) {
                result = data.data
            }
            mUploadFile?.onReceiveValue(result)
            @Suppress("UNCHECKED_CAST")
            mUploadFiles?.onReceiveValue(arrayOf(result) as Array<Uri>)
        } else if (resultCode == Activity.RESULT_CANCELED) {
            mUploadFile?.onReceiveValue(null)
            mUploadFiles?.onReceiveValue(null)
        }
        // Clearing both callbacks means a stored callback is answered at most once and must be set
        // again before the next pick.
        mUploadFiles = null
        mUploadFile = null
    }

}
