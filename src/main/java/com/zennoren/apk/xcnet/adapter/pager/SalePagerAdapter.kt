/*
 * Builds the pager of sale lists: mType 0 gives three tabs and any other value gives one, and each
 * page is a new SaleFragment told its tab position and the type.
 */
package com.zennoren.apk.xcnet.adapter.pager

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.zennoren.apk.xcnet.fragment.SaleFragment
import com.zendarel.kotlin.base.BaseFragmentAdapter

class SalePagerAdapter(fm: FragmentManager, private val mType: Int) : BaseFragmentAdapter(fm) {

    override fun getTitles(): Array<String>? {
        return if (mType == 0) arrayOf("全部", "未处理", "已处理") else arrayOf("全部")
    }

    override fun createFragment(position: Int): Fragment {
        val fragment = SaleFragment();
        // The arguments are attached before the fragment is returned, so they are in place before
        // any fragment manager adds it.
        fragment.arguments = Bundle()
        fragment.arguments?.putInt("position", position);
        fragment.arguments?.putInt("type", mType);
        return fragment
    }
}
