/*
 * Gives ShareFragment's pager two titled pages and builds a fresh fragment for each position asked
 * for.
 */
package com.zennoren.apk.xcnet.adapter.pager

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.zennoren.apk.xcnet.fragment.ShareGoodsFragment
import com.zennoren.apk.xcnet.fragment.ShareShopFragment
import com.zendarel.kotlin.base.BaseFragmentAdapter

/** ShareFragment's pages: 0 nearby shops, 1 points-exchange goods. */
class SharePagerAdapter(fm: FragmentManager) : BaseFragmentAdapter(fm) {

    override fun getTitles(): Array<String>? = arrayOf("附近商家", "积分兑换")

    /**
     * Any position other than 0 yields the goods page.
     */
    override fun createFragment(position: Int): Fragment = if (position == 0) ShareShopFragment() else ShareGoodsFragment()
}
