/*
 * Shows a tabbed sale screen: it gives BaseTabActivity one lazily built SalePagerAdapter, keyed by
 * the "type" extra (0 when absent), and sends search text from the editor action to the visible
 * SaleFragment.
 */
package com.zennoren.apk.xcnet.activity

import android.support.v4.app.FragmentManager
import android.support.v4.view.PagerAdapter
import android.widget.EditText
import com.zennoren.apk.xcnet.adapter.pager.SalePagerAdapter
import com.zennoren.apk.xcnet.base.BaseTabActivity
import com.zennoren.apk.xcnet.fragment.SaleFragment
import com.zennoren.apk.xcnet.http.HttpItem
import com.zendarel.kotlin.warp.getTextTrim
import com.zendarel.kotlin.warp.getVisibleFragment

class SaleActivity : BaseTabActivity() {

    private val mType: Int by lazy { intent?.getIntExtra("type", 0) ?: 0 }
    /**
     * The adapter is built once, so getAdapter ignores fm and response and returns the same
     * instance every time.
     */
    private val mAdapter: SalePagerAdapter by lazy {
        SalePagerAdapter(supportFragmentManager, mType)
    }

    override fun getTitleBarType(): Int {
        return 1
    }

    override fun getAdapter(fm: FragmentManager, response: HttpItem?): PagerAdapter {
        return mAdapter
    }

    override fun onEditorAction(editText: EditText?) {
        // A null editText searches with an empty word; if no fragment is visible, no search runs.
        val word = editText?.getTextTrim() ?: ""
        (getVisibleFragment() as SaleFragment?)?.search(word)
    }

}
