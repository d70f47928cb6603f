/*
 * Shows a web page inside an activity and hands page loading, back navigation, clicks and teardown
 * to one WebMicroAgent. The activity itself tints the layout from an optional "color" extra, plays
 * slide animations on entry and exit, and runs file picking. The OnFileCallback methods store a
 * single-file or multi-file ValueCallback. openFileChooseProcess then starts a system chooser, and
 * onActivityResult delivers the picked Uri to whichever callback is stored and clears both. The
 * companion createIntent overloads build the launch Intent with "url", optional "name" and "icon",
 * and the "value" flag; when that flag is true, onDestroy posts an EventMessage.
 */
package com.zennoren.apk.xcnet.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.bean.ext.IntentMenu
import com.zennoren.apk.xcnet.widget.web.OnFileCallback
import com.zennoren.apk.xcnet.widget.web.WebMicroAgent
import com.zendarel.kotlin.base.BaseActivity
import com.zendarel.kotlin.bus.EventMessage
import com.zendarel.kotlin.warp.postEvent
import com.tencent.smtt.sdk.ValueCallback

/**
 * 微网页
 */
class MicroWebActivity : BaseActivity(), View.OnClickListener, OnFileCallback {

   /**
    * Built on first use with this activity as its host; initActivity, onClick, onBackPressed,
    * onDestroy and getMicroAgent all reach this same instance.
    */
   private val mWebMicroAgent by lazy { WebMicroAgent(this) }
   /**
    * Pending callback for a single-file chooser; it holds a value only from setCallback until the
    * next onActivityResult, which clears it.
    */
   private var mUploadFile : ValueCallback<Uri>? = null
   /**
    * Multi-file counterpart of mUploadFile, with the same lifetime.
    */
   private var mUploadFiles : ValueCallback<Array<Uri>>? = null

    override fun getLayout(): Int {
        return R.layout.activity_micro_web
    }

   override fun getLayoutView(inflater: LayoutInflater, layout: Int): View? {
      val layoutView = super.getLayoutView(inflater, layout)
      layoutView?.fitsSystemWindows = true
      val intent = intent
      // The parsed color goes to the root, the button bar and the title bar, so all three match;
      // for example "#3F51B5" paints all three with that color.
      if (intent != null && intent.hasExtra("color")) {
         val color = intent?.getStringExtra("color")
         layoutView?.setBackgroundColor(Color.parseColor(color))
         layoutView?.findViewById<View>(R.id.ll_micro_button)?.setBackgroundColor(Color.parseColor(color))
         layoutView?.findViewById<View>(R.id.rl_title_bar)?.setBackgroundColor(Color.parseColor(color))
      }
      return layoutView
   }

    /**
     * The entry transition runs once the content view is set.
     */
    override fun setContentView(view: View?) {
        super.setContentView(view)
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_in_from_bottom)
    }

    /**
     * The exit transition runs after finish, so every close path slides out, including the system
     * back path.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_out_to_bottom)
    }

    override fun initActivity(intent: Intent?, savedState: Bundle?, inflater: LayoutInflater) {
        super.initActivity(intent, savedState, inflater)
        mWebMicroAgent.initAgent(intent)
    }

    /**
     * The agent handles back first; the activity closes only when the agent returns false.
     */
    override fun onBackPressed() {
        if (!mWebMicroAgent.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        val intent = intent
        // "value" is the refresh flag written by createIntent. The event is posted before the
        // agent is torn down.
        if (intent != null && intent.getBooleanExtra("value", false)) {
            postEvent(EventMessage())
        }
        mWebMicroAgent.onDestroy()
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        mWebMicroAgent.onClick(v)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A Uri is taken only on RESULT_OK with non-null data; RESULT_OK with null data yields
        // null.
        val result = if (data != null && resultCode == Activity.RESULT_OK) data.data else null
        if (resultCode == Activity.RESULT_OK) {
            mUploadFile?.onReceiveValue(result)
            // The multi-file callback receives a one-element array built from the same result.
            mUploadFiles?.onReceiveValue(arrayOf(result) as Array<Uri>)
        } else if (resultCode == Activity.RESULT_CANCELED) {
            mUploadFile?.onReceiveValue(null)
            mUploadFiles?.onReceiveValue(null)
        }
        // Clearing both means each stored callback receives at most one result, and a later result
        // cannot reach a stale callback.
        mUploadFiles = null
        mUploadFile = null
    }

    override fun setCallback(callback: ValueCallback<Uri>?) {
        mUploadFile = callback
    }

    override fun setCallbacks(callbacks: ValueCallback<Array<Uri>>?) {
        mUploadFiles = callbacks
    }

    /**
     * acceptTypes becomes the MIME filter of the GET_CONTENT request. Request code 1 is not
     * checked in onActivityResult.
     */
    override fun openFileChooseProcess(acceptTypes: String?) {
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = acceptTypes
        val choose = Intent.createChooser(i, "选择文件")
        startActivityForResult(choose, 1)
    }

    fun getMicroAgent(): WebMicroAgent? {
        return mWebMicroAgent
    }

   companion object {
      /**
       * 创建Intent
       * @param context Context
       * @param url String
       * @param menu IntentMenu?
       * @return Intent
       */
      fun createIntent(context: Context?, url: String, menu: IntentMenu? = null, refresh : Boolean = false): Intent {
         // The icon is stored as a String here and in the Int overload, so a reader of "icon" sees
         // one type; an icon of 42 is stored as "42".
         val intent = Intent(context, MicroWebActivity::class.java)
         intent.putExtra("url", url)
         if (menu != null) {
            intent.putExtra("name", menu.title)
            intent.putExtra("icon", menu.icon.toString())
         }
         intent.putExtra("value", refresh)
         return intent
      }
      /**
       * 创建Intent
       * @param context Context
       * @param url String
       * @param title String?
       * @param icon Int?
       * @return Intent
       */
      fun createIntent(context: Context?, url: String, title: String? = null, icon: Int? = null, refresh : Boolean = false): Intent {
         val intent = Intent(context, MicroWebActivity::class.java)
         intent.putExtra("url", url)
         intent.putExtra("value", refresh)
         if (title != null) {
            intent.putExtra("name", title)
         }
         if (icon != null) {
            intent.putExtra("icon", icon.toString())
         }
         return intent
      }
      /**
       * 创建Intent
       * @param context Context
       * @param url String
       * @param title String?
       * @param icon String?
       * @return Intent
       */
      fun createIntent(context: Context?, url: String, title: String? = null, icon: String? = null, refresh : Boolean = false): Intent {
         val intent = Intent(context, MicroWebActivity::class.java)
         intent.putExtra("url", url)
         intent.putExtra("value", refresh)
         if (title != null) {
            intent.putExtra("name", title)
         }
         if (icon != null) {
            intent.putExtra("icon", icon)
         }
         return intent
      }
   }

}
