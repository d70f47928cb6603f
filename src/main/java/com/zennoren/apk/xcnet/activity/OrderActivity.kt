/*
 * Shows the order lists as a ViewPager of OrderFragment pages under a TabLayout, one page per
 * status. Each page is built with the order type and the STATUS entry at its index, so TITLES and
 * STATUS must keep the same length and order. finish always reports RESULT_OK to the caller.
 */
package com.zennoren.apk.xcnet.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseTitleActivity
import com.zennoren.apk.xcnet.fragment.OrderFragment
import com.zendarel.kotlin.base.BaseFragmentAdapter

/**
 * 我的订单: tabs of OrderFragment, type 3 buyer (default) or 4 seller; position picks the first tab.
 */
class OrderActivity : BaseTitleActivity() {

    /**
     * Any type other than 3 gives the title 订单管理.
     */
    private val mType by lazy { intent?.getIntExtra("type", 3) ?: 3 }

    override fun getLayout(): Int = R.layout.activity_order

    override fun getActivityTitle(intent: Intent?): String = if (mType == 3) "我的订单" else "订单管理"

    override fun initActivity(intent: Intent?, savedState: Bundle?, inflater: LayoutInflater) {
        super.initActivity(intent, savedState, inflater)
        val pager = findViewById<ViewPager>(R.id.vp_order)
        pager.adapter = object : BaseFragmentAdapter(supportFragmentManager) {
            override fun getTitles(): Array<String>? = TITLES
            // Example: position 5 gives the tab 待自提 and the status "pickup".
            override fun createFragment(position: Int): Fragment = OrderFragment.newInstance(mType, STATUS[position])
        }
        findViewById<TabLayout>(R.id.tl_order).setupWithViewPager(pager)
        // Set after setupWithViewPager so the tab follows the page. A missing position opens 全部.
        pager.currentItem = intent?.getIntExtra("position", 0) ?: 0
    }

    // The centres reload their badges on RESULT_OK.
    override fun finish() {
        // Set on every close, including back, so the caller reloads whether or not anything
        // changed.
        setResult(Activity.RESULT_OK)
        super.finish()
    }

    companion object {
        /**
         * Indexes match STATUS one to one, and each title labels the page built from the same
         * index.
         */
        private val TITLES = arrayOf("全部", "待付款", "待发货", "待收货", "已收货", "待自提")
        /** Sent as `status`: "" all, flowStatus 1-4, "pickup" paid self-pickup orders. */
        private val STATUS = arrayOf("", "1", "2", "3", "4", "pickup")
    }
}
