/*
 * Builds the main bottom-tab pager, taking its tab titles, icons and page fragments from the
 * mShopHome key held by BaseHomePagerAdapter. All three overrides switch on the same key, so each
 * must return the same number of entries in the same order: position n's title, icon and fragment
 * describe one tab. Any unknown key falls back to the same three tabs as ybbHome.
 */
package com.zennoren.apk.xcnet.adapter.pager

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseHomePagerAdapter
import com.zennoren.apk.xcnet.base.BaseShopFragment
import com.zennoren.apk.xcnet.fragment.MessageFragment
import com.zennoren.apk.xcnet.fragment.NewsListFragment
import com.zennoren.apk.xcnet.fragment.ShopWebFragment

class MainPagerAdapter(fm: FragmentActivity, center: String, shopHome: String, webId: String) : BaseHomePagerAdapter(fm, center, shopHome, webId) {

    override fun getTitles(): Array<String>? {
        // Counts per key: bjHome 4, gylHome 1, xgtHome 4, yybbHome 3, xgtsHome 4, otherwise 3;
        // getIcons and createFragment follow these counts.
        return when (mShopHome) {
            "bjHome" -> arrayOf("首页", "资讯", "动态", "我的")
            "gylHome" -> arrayOf("我的")
            "xgtHome" -> arrayOf("首页", "选课", "活动", "我的")
            "yybbHome" -> arrayOf("首页", "聊天", "我的")
            "xgtsHome" -> arrayOf("首页", "资讯", "视频", "我的")
            else -> arrayOf("首页", "聊天", "我的")
        }
    }

    override fun getIcons(): IntArray {
        // Icons line up by index with getTitles; for example, xgtHome and xgtsHome put
        // tab_selector_car at index 1 and tab_selector_local at index 2, the reverse of bjHome.
        return when (mShopHome) {
            "bjHome" -> intArrayOf(R.drawable.tab_selector_home, R.drawable.tab_selector_local, R.drawable.tab_selector_car, R.drawable.tab_selector_self)
            "gylHome" -> intArrayOf(R.drawable.tab_selector_self)
            "xgtHome" -> intArrayOf(R.drawable.tab_selector_home, R.drawable.tab_selector_car, R.drawable.tab_selector_local, R.drawable.tab_selector_self)
            "yybbHome" -> intArrayOf(R.drawable.tab_selector_home, R.drawable.tab_selector_msg, R.drawable.tab_selector_self)
            "xgtsHome" -> intArrayOf(R.drawable.tab_selector_home, R.drawable.tab_selector_car, R.drawable.tab_selector_local, R.drawable.tab_selector_self)
            else -> intArrayOf(R.drawable.tab_selector_home, R.drawable.tab_selector_msg, R.drawable.tab_selector_self)
        }
    }

    override fun createFragment(position: Int): Fragment {
        // Falls back to an empty string if the lookup yields null.
        val name = fm.getString(R.string.app_name) ?: ""
        // The title passed on is the drawable's integer resource id written as decimal text, not a
        // label.
        val title = R.drawable.zxc.toString()
        // Example: mShopHome "xgtHome" with position 3 hits else and returns selfFragment,
        // matching the last title and icon; gylHome returns selfFragment for every position.
        return when (mShopHome) {
            "bjHome" -> when (position) {
                0 -> BaseShopFragment.getHomeFragment(mShopHome, mWebId, name, title)
                1 -> NewsListFragment.newInstance(mWebId, "info")
                2 -> NewsListFragment.newInstance(mWebId, "activities")
                else -> BaseShopFragment.getWebFragment("https://web.shop.example/mobile2/#/bjOgoods")
            }
            "gylHome" -> selfFragment
            "xgtHome" -> when (position) {
                0 -> BaseShopFragment.getHomeFragment(mShopHome, mWebId, name, title)
                // mWebId is appended as a query parameter of the hash route.
                1 -> ShopWebFragment.newInstance("https://web.shop.example/mobile2/#/xgtList?wid=$mWebId")
                2 -> NewsListFragment.newInstance(mWebId, "activities")
                else -> selfFragment
            }
            "yybbHome" -> when (position) {
                0 -> BaseShopFragment.getHomeFragment(mShopHome, mWebId, name, title)
                1 -> MessageFragment()
                else -> selfFragment
            }
            "xgtsHome" -> when (position) {
                0 -> BaseShopFragment.getHomeFragment(mShopHome, mWebId, name, title)
                1 -> ShopWebFragment.newInstance("https://web.shop.example/mobile2/#/news?wId=$mWebId")
                2 -> ShopWebFragment.newInstance("https://web.shop.example/mobile2/#/vdList?sdCode=videos&sdName=视频&webId=$mWebId")
                else -> selfFragment
            }
            else -> when (position) {
                0 -> BaseShopFragment.getHomeFragment(mShopHome, mWebId, name, title)
                1 -> MessageFragment()
                else -> selfFragment
            }
        }
    }

}
