/*
 * Hosts a ViewPager whose page 0 is treated as the shop page and every other index as the goods
 * page, with one shared search box and left and right header buttons. The pager adapter is
 * attached only once location permission is available: in onViewCreatedPost if it is already
 * granted, otherwise in onFinish after the permission request. Each page keeps its own filter map
 * and search text. Address, class, and search callbacks update these maps and pass the current one
 * to the visible child's onReload.
 */
package com.zennoren.apk.xcnet.fragment

import android.Manifest
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.adapter.pager.SharePagerAdapter
import com.zennoren.apk.xcnet.base.OnReloadListener
import com.zennoren.apk.xcnet.popup.OnClassClickListener
import com.zennoren.apk.xcnet.popup.ShareDrawerPopup
import com.zennoren.apk.xcnet.widget.HackyViewPager
import com.zennoren.apk.xcnet.widget.address.AddressDetails
import com.zennoren.apk.xcnet.widget.address.AddressSelectorDialog
import com.zennoren.apk.xcnet.widget.address.OnAddressSelectedListener
import com.zendarel.kotlin.base.BaseFragment
import com.zendarel.kotlin.util.StatusBarUtil
import com.zendarel.kotlin.warp.getTextTrim
import com.zendarel.kotlin.warp.getVisibleFragment
import com.zendarel.permission.PermissionCallback
import com.zendarel.permission.PermissionHelper
import com.zendarel.permission.PermissionItem
import com.zendarel.popup.Popup
import com.zendarel.popup.enums.PopupPosition
import kotlinx.android.synthetic.main.fragment_share.*

class ShareFragment : BaseFragment(), ViewPager.OnPageChangeListener, View.OnClickListener, TextView.OnEditorActionListener, OnAddressSelectedListener, OnClassClickListener, PermissionCallback {

    // Shop page query values: area code and flag from the address dialog plus the search keyword.
    // They are kept between reloads, so each reload sends every filter set so far.
    private var mShopMap = HashMap<String, String>()
    // Goods page query values: selected class ids plus the search keyword.
    private var mGoodsMap = HashMap<String, String>()
    private val mDialog by lazy { AddressSelectorDialog.create(activity, this) }
    private val mDrawerPopup by lazy { ShareDrawerPopup(mBaseActivity!!, this) }
    private val mSelect by lazy { arguments?.getInt("position") ?: 0 }
    private val mAdapter by lazy { SharePagerAdapter(childFragmentManager) }
    // Search box text saved for each page while the other page is shown; onPageSelected swaps it
    // in and out.
    private var mShopText: String = ""
    private var mGoodsText: String = ""

    /**
     * 获取布局文件xml的id
     */
    override fun getLayout(): Int {
        return R.layout.fragment_share
    }

    /**
     * 加载布局，并给顶部栏留出状态栏的内边距
     */
    override fun getLayoutView(inflater: LayoutInflater, layout: Int): View? {
        val layoutView = super.getLayoutView(inflater, layout)
        StatusBarUtil.setViewPadding(layoutView?.findViewById(R.id.abl_share))
        return layoutView
    }

    /**
     * 已有定位权限时设置ViewPager的适配器
     */
    override fun onViewCreatedPost(arguments: Bundle?) {
        super.onViewCreatedPost(arguments)
        if (PermissionHelper.checkPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            view?.findViewById<HackyViewPager>(R.id.vp_share)?.adapter = mAdapter
            // A limit equal to the page count keeps every page alive, so switching pages does not
            // rebuild them or lose their loaded data.
            view?.findViewById<HackyViewPager>(R.id.vp_share)?.offscreenPageLimit = mAdapter.count
            setSelectedTabPosition(mSelect)
        }
    }

    /**
     * 没有定位权限时请求权限，并选中初始的tab
     * @param savedInstanceState 保存的数据
     * @param arguments 传进来的数据
     */
    override fun initFragment(savedInstanceState: Bundle?, arguments: Bundle?) {
        super.initFragment(savedInstanceState, arguments)
        // Without the permission, only the request is started here, and the adapter is attached
        // later in onFinish.
        if (!PermissionHelper.checkPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            PermissionHelper.create(activity)
                    .permissions(arrayListOf(PermissionItem.LOCATION))
                    .checkMutiPermission(this)
        }
        setSelectedTabPosition(mSelect)
        // Called directly so the header labels and search text match the starting page without
        // waiting for a page-change event.
        onPageSelected(mSelect)
    }

    /**
     * 设置控件监听事件
     */
    override fun setListener() {
        super.setListener()
        ed_search_word.setOnEditorActionListener(this)
        view?.findViewById<HackyViewPager>(R.id.vp_share)?.addOnPageChangeListener(this)
        tv_lift.setOnClickListener(this)
        iv_search_word.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_right)?.setOnClickListener(this)
    }

    /**
     * 区县选择回调
     * @param address 区县选择回调数据
     */
    override fun onAddressSelected(address: AddressDetails) {
        // This always reloads with the shop map, because the address dialog is opened only from
        // the shop page.
        mShopMap["code"] = address.addressCode
        mShopMap["flag"] = address.addressFlag
        (getVisibleFragment() as OnReloadListener?)?.onReload(mShopMap)
    }

    /**
     * 搜索功能回调
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Any editor action is handled like a tap on the search icon, because actionId is not
        // checked. Returning true consumes the event.
        iv_search_word.callOnClick()
        return true
    }

    /**
     * 点击事件回调
     */
    override fun onClick(v: View?) {
        // This is null when no child fragment is visible, which turns the reload calls below into
        // no-ops.
        val fragment = getVisibleFragment() as OnReloadListener?
        when (v) {
        // 区县/分类选择
            tv_lift -> {
                // The left button opens the area dialog on the shop page, without reopening it if
                // it is already showing, and opens the right-side class drawer on the goods page.
                if (fragment is ShareShopFragment) {
                    if (!mDialog.isShowing) mDialog.show()
                } else if (fragment is ShareGoodsFragment) {
                    Popup.Builder(mBaseActivity).popupPosition(PopupPosition.Right)
                            .hasStatusBarShadow(true).asCustom(mDrawerPopup).show()
                }
            }
        // 搜索功能
            iv_search_word -> {
                // The keyword goes into both maps, but only the current page reloads now; the
                // other page sends it on its next reload.
                mShopMap["searchKeyWords"] = ed_search_word.getTextTrim()
                mGoodsMap["searchKeyWords"] = ed_search_word.getTextTrim()
                fragment?.onReload(getCurrentMap())
            }
        // 商家商品切换
            tv_right -> {
                // The right button toggles between the two pages: shop goes to index 1 and goods
                // goes to index 0.
                if (fragment is ShareShopFragment) {
                    vp_share.currentItem = 1
                } else if (fragment is ShareGoodsFragment) {
                    vp_share.currentItem = 0
                }
            }
        }
    }

    /**
     * 切换到指定的tab
     */
    fun setSelectedTabPosition(position: Int) {
        vp_share.currentItem = position
    }

    /**
     * 获取当前tab需要访问网络的map
     */
    private fun getCurrentMap(): Map<String, String> {
        return if (vp_share.currentItem == 0) mShopMap else mGoodsMap
    }

    /**
     * 中间tab的监听
     */
    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * 滑动切换效果，重写tab上的文字，以及edittext存值
     */
    override fun onPageSelected(position: Int) {
        // Moving to page 0 saves the box text as the goods text and restores the shop text; moving
        // to any other page does the reverse. With the goods page showing "tea", returning to shop
        // stores "tea" and shows the earlier shop keyword.
        if (position == 0) {
            tv_lift.text = "区县选择"
            tv_right.text = "积分兑换"
            mGoodsText = ed_search_word.text.toString()
            ed_search_word.setText(mShopText)
        } else {
            tv_lift.text = "分类选择"
            tv_right.text = "附近商家"
            mShopText = ed_search_word.text.toString()
            ed_search_word.setText(mGoodsText)
        }
    }

    /**
     * 分类选择回调
     */
    override fun onClassClick(v: View?, classIds: String) {
        val fragment = getVisibleFragment() as OnReloadListener?
        mGoodsMap["goodsClassIds"] = classIds
        fragment?.onReload(getCurrentMap())
    }

    /**
     * 定位权限请求结束后设置ViewPager的适配器
     */
    override fun onFinish() {
        // This is the second place the adapter gets attached, covering the case where
        // onViewCreatedPost skipped it for lack of permission.
        view?.findViewById<HackyViewPager>(R.id.vp_share)?.adapter = mAdapter
        view?.findViewById<HackyViewPager>(R.id.vp_share)?.offscreenPageLimit = mAdapter.count
        setSelectedTabPosition(mSelect)
    }

    override fun onClose() {
    }

}
