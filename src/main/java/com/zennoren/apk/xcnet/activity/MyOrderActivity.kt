/*
 * Lists the user's order menu on the BaseManageActivity screen, without an HTTP item, because
 * getHttpItem returns null. The entries come from IntentMenu.createUserOrderMenu, and the title
 * comes from the my_order string.
 */
package com.zennoren.apk.xcnet.activity

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseManageActivity
import com.zennoren.apk.xcnet.bean.ext.IntentMenu
import com.zennoren.apk.xcnet.http.HttpItem
import com.zendarel.kotlin.warp.showToast

class MyOrderActivity : BaseManageActivity() {
   override fun getHttpItem(map: MutableMap<String, String?>): HttpItem? {
      return null
   }

   override fun getIntentMenu(httpItem: HttpItem?): MutableList<IntentMenu> {
      return IntentMenu.createUserOrderMenu(this).toMutableList()
   }

   override fun getActivityTitle(intent: Intent?): String {
      return getString(R.string.my_order)
   }

   override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
      // Only the first entry gets the base class's click handling; every other position only shows
      // a "feature in development" toast.
      if (position == 0) {
         super.onItemClick(adapter, view, position)
      } else {
         showToast("功能开发中...")
      }
   }

}
