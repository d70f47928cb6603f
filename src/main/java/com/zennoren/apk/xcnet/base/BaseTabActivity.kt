/*
 * Builds the pager once in initActivity: the subclass's adapter, made with a null response, is set
 * on the ViewPager, the TabLayout is tied to the pager, and the tab row is hidden when the adapter
 * has fewer than two pages.
 */
package com.zennoren.apk.xcnet.base

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentManager
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.http.HttpItem

/**
 * A title activity with tabs over a ViewPager; the tab row shows only with more than one page.
 */
abstract class BaseTabActivity : BaseTitleActivity() {

    /**
     * initActivity always passes null for response.
     */
    abstract fun getAdapter(fm: FragmentManager, response: HttpItem?): PagerAdapter

    override fun getLayout(): Int = R.layout.base_tab_activity

    override fun initActivity(intent: Intent?, savedState: Bundle?, inflater: LayoutInflater) {
        super.initActivity(intent, savedState, inflater)
        val pager = findViewById<ViewPager>(R.id.base_vp)
        val adapter = getAdapter(supportFragmentManager, null)
        pager.adapter = adapter
        val tab = findViewById<TabLayout>(R.id.base_tab)
        // Called after the adapter is set, so the tabs are made from its pages at once.
        tab.setupWithViewPager(pager)
        // Example: a count of 1 hides the tab row; a count of 3 shows three tabs.
        tab.visibility = if (adapter.count > 1) View.VISIBLE else View.GONE
    }
}
