/*
 * Hosts the home tabs: a ViewPager tied to a TabLayout, whose adapter setPager rebuilds each time
 * the shop home key or the centre type changes. initActivity requests getHomePageByWebId for the
 * site id from resources. Both the success and the error callback fill mShopHome, from the
 * response or else the stored "shop_home" value, and then call setPager, so the pager has no
 * adapter until that request ends. changeCenterType stores the new type and rebuilds the pager.
 * onEventMainThread switches tabs or opens web pages for posted events.
 */
package com.zennoren.apk.xcnet.activity

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.adapter.pager.MainPagerAdapter
import com.zennoren.apk.xcnet.bean.InitHomePage
import com.zennoren.apk.xcnet.bean.ext.IntentMenu
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.HttpQueue
import com.zennoren.apk.xcnet.http.call.Callback
import com.zennoren.apk.xcnet.util.CustomScanUtil
import com.zennoren.apk.xcnet.util.SDKInitUtil
import com.zendarel.kotlin.base.BaseActivity
import com.zendarel.kotlin.bus.EventMessage
import com.zendarel.kotlin.bus.OnEventMainListener
import com.zendarel.kotlin.warp.commit
import com.zendarel.kotlin.warp.startActivity

/**
 * The launcher: the home tabs of MainPagerAdapter, whose "我的" page follows the centre type.
 * The site's home key comes from getHomePageByWebId, which also checks the stored session.
 */
class MainActivity : BaseActivity(), Callback, OnEventMainListener {

    private val mPager by lazy { findViewById<ViewPager>(R.id.vp_main) }
    private val mWebId by lazy { getString(R.string.base_web_id) }
    /**
     * Stays empty until getHomePageByWebId answers. It is passed to every MainPagerAdapter that
     * setPager builds.
     */
    private var mShopHome = ""

    override fun getLayout(): Int = R.layout.activity_main

    override fun initActivity(intent: Intent?, savedState: Bundle?, inflater: LayoutInflater) {
        super.initActivity(intent, savedState, inflater)
        findViewById<TabLayout>(R.id.tl_main).setupWithViewPager(mPager)
        // The dialog appears on every start until the user agrees once, because agreeing stores
        // "privacy" as true.
        if (!mPreferences.getBoolean("privacy", false)) showPrivacy(inflater)
        mHttpUtil.execute(HttpItem("getHomePageByWebId", tokenMap("webId" to mWebId)), this)
    }

    /** Swaps the "我的" page: "user" shows the user centre, "shop" and "anchor" the shop centre. */
    fun changeCenterType(center: String) {
        // Stored before setPager runs, because setPager reads "center_type" back from the
        // preferences.
        mPreferences.commit("center_type", center)
        setPager()
        // Jumps to the last page, where the 我的 tab sits. The adapter cannot be null here because
        // setPager has just set it.
        mPager.currentItem = mPager.adapter!!.count - 1
    }

    private fun setPager() {
        // A missing centre type reads as "user", so the user centre is the default 我的 page.
        val adapter = MainPagerAdapter(this, mPreferences.getString("center_type", "user") ?: "user", mShopHome, mWebId)
        mPager.adapter = adapter
        // A limit equal to the page count keeps every page alive, so switching tabs never rebuilds
        // a page.
        mPager.offscreenPageLimit = adapter.count
        val tabs = findViewById<TabLayout>(R.id.tl_main)
        // Icons are set after the adapter so the tabs already exist. Any icon beyond the tab count
        // is skipped by the null-safe call.
        adapter.getIcons().forEachIndexed { i, icon -> tabs.getTabAt(i)?.setIcon(icon) }
    }

    override fun onHttpSuccess(queue: HttpQueue, responses: ArrayList<HttpItem>) {
        // Null data falls back to the last stored key.
        val home = responses[0].data as InitHomePage?
        mShopHome = home?.web_homepage ?: mPreferences.getString("shop_home", "") ?: ""
        // The key is written back every time, so a later start without a network still has it.
        mPreferences.commit("shop_home", mShopHome)
        setPager()
    }

    // Offline the last known home key is used.
    override fun onHttpError(queue: HttpQueue, e: Throwable) {
        // The error path rebuilds the pager just as success does, so the tabs appear even without
        // a network.
        mShopHome = mPreferences.getString("shop_home", "") ?: ""
        setPager()
    }

    override fun isActive(queue: HttpQueue): Boolean = !isFinishing

    // Scans started from the "我的" pages and the chat popup come back here.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        CustomScanUtil.onActivityResult(this, requestCode, resultCode, data)
    }

    /**
     * Home operations sent to this class: 520 home, 521 site index and 526 goods show the home
     * tab, 522 member and 525 shop index the "我的" tab; a String URL opens as a web page.
     */
    override fun onEventMainThread(msg: EventMessage) {
        // The event is dropped unless what is 0 and check accepts this class.
        if (msg.what != 0 || !msg.check(javaClass)) return
        // While the home request is still pending there is no adapter, and the event is ignored.
        val count = mPager.adapter?.count ?: return
        when (val data = msg.data) {
            is String -> startActivity(MicroWebActivity::class.java, "url", data)
            // Example: data 525 with an adapter count of 5 selects page 4. Any other non-String
            // value, 520 or otherwise, selects page 0.
            522, 525 -> mPager.currentItem = count - 1
            else -> mPager.currentItem = 0
        }
    }

    /** First run: the SDKs start only once the user agrees to the privacy policy. */
    private fun showPrivacy(inflater: LayoutInflater) {
        val view = inflater.inflate(R.layout.dialog_privacy, null)
        view.findViewById<View>(R.id.tv_privacy).setOnClickListener {
            startActivity(MicroWebActivity.createIntent(this, "file:///android_asset/html/privacy.html", IntentMenu("隐私政策")))
        }
        view.findViewById<View>(R.id.tv_protocol).setOnClickListener {
            startActivity(MicroWebActivity.createIntent(this, "file:///android_asset/html/protocol.html", IntentMenu("用户协议")))
        }
        AlertDialog.Builder(this).setTitle("用户协议与隐私政策").setView(view).setCancelable(false)
            .setPositiveButton("同意") { _, _ ->
                mPreferences.commit("privacy", true)
                // SDK setup runs from the agree button. Refusing closes the activity without it.
                SDKInitUtil.initSDK(application)
            }
            .setNegativeButton("不同意") { _, _ -> finish() }
            .show()
    }
}
