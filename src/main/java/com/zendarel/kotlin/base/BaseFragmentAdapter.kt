/*
 * Drives a FragmentPagerAdapter from two hooks: the titles array gives the page count and the
 * labels, and createFragment builds each page.
 */
package com.zendarel.kotlin.base

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * One page per title.
 */
abstract class BaseFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    abstract fun getTitles(): Array<String>?

    abstract fun createFragment(position: Int): Fragment

    override fun getCount(): Int = getTitles()?.size ?: 0

    override fun getItem(position: Int): Fragment = createFragment(position)

    /**
     * A position past the array gives no title instead of throwing.
     */
    override fun getPageTitle(position: Int): CharSequence? = getTitles()?.getOrNull(position)
}
