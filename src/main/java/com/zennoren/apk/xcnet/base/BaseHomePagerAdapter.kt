/*
 * Holds the main tabs' shared pieces for subclasses: the center side, the shop home and web ids,
 * and the tab icons they supply. getItemId and selfFragment both branch on center, so the last
 * tab's id follows the page it holds. With four tabs, a shop or anchor center gives ids 0, 1, 2,
 * 103, and a user center gives 0 to 3.
 */
package com.zennoren.apk.xcnet.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import com.zennoren.apk.xcnet.fragment.ShopCenterFragment
import com.zennoren.apk.xcnet.fragment.UserCenterFragment
import com.zendarel.kotlin.base.BaseFragmentAdapter

/**
 * The main tabs; titles, icons and pages must agree in count and order. The "我的" page is the
 * user center for center "user" and the shop center for "shop" and "anchor".
 */
abstract class BaseHomePagerAdapter(val fm: FragmentActivity, private val center: String,
                                    val mShopHome: String, val mWebId: String)
    : BaseFragmentAdapter(fm.supportFragmentManager) {

    /** The tab selector drawables. */
    abstract fun getIcons(): IntArray

    // The pager keeps pages under their id: the last page gets another one per centre side.
    override fun getItemId(position: Int): Long =
        if (position == count - 1 && center != "user") position + 100L else position.toLong()

    /**
     * A getter, so each read builds a new fragment.
     */
    val selfFragment: Fragment
        get() {
            // Only "user" gives the user center; any other center gets the shop center.
            val fragment: Fragment = if (center == "user") UserCenterFragment() else ShopCenterFragment()
            // Both centers get the same two string arguments.
            val args = Bundle()
            args.putString("shopHome", mShopHome)
            args.putString("webId", mWebId)
            fragment.arguments = args
            return fragment
        }
}
