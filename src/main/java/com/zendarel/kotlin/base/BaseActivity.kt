/*
 * Gives every screen shared helpers built lazily on first use: default preferences, an HTTP
 * helper, a Glide request manager and the stored login token. onCreate takes subclasses through
 * getLayout, getLayoutView, initActivity and setListener, then joins EventBus if the screen
 * listens. onDestroy leaves the bus, so a destroyed screen receives no messages.
 */
package com.zendarel.kotlin.base

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Parcelable
import android.preference.PreferenceManager
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.zendarel.kotlin.BaseApplication
import com.zendarel.kotlin.bus.EventBus
import com.zendarel.kotlin.bus.OnEventMainListener
import com.zendarel.kotlin.warp.of
import com.zennoren.apk.xcnet.activity.LoginActivity
import com.zennoren.apk.xcnet.http.OkHttpUtil

/**
 * Builds the screen in onCreate in this order: getLayoutView, initActivity, setListener.
 * A screen that is an OnEventMainListener receives bus messages while it lives.
 */
abstract class BaseActivity : AppCompatActivity() {

    val mPreferences: SharedPreferences by lazy { PreferenceManager.getDefaultSharedPreferences(this) }
    val mHttpUtil: OkHttpUtil by lazy { OkHttpUtil.with(this) }
    val mGlide: RequestManager by lazy { Glide.with(this) }

    /**
     * Null when the application class is not a BaseApplication.
     */
    val mApplication: BaseApplication?
        get() = application as? BaseApplication

    /** The stored login token, read on every use; empty when signed out. */
    val mToken: String
        get() = mPreferences.getString("token", "") ?: ""

    abstract fun getLayout(): Int

    /** The content view; null (no content) for a layout id below 1. */
    open fun getLayoutView(inflater: LayoutInflater, layout: Int): View? {
        // Inflated with no parent, so the root element's own layout_ attributes are ignored.
        // setContentView then gives the view full size.
        return if (layout > 0) inflater.inflate(layout, null) else null
    }

    open fun initActivity(intent: Intent?, savedState: Bundle?, inflater: LayoutInflater) {}

    open fun setListener() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null view leaves the content unset, and initActivity may set it instead.
        getLayoutView(layoutInflater, getLayout())?.let { setContentView(it) }
        initActivity(intent, savedInstanceState, layoutInflater)
        setListener()
        // Registers after setup, so no message is delivered before initActivity and setListener
        // have run.
        if (this is OnEventMainListener) EventBus.register(this)
    }

    override fun onDestroy() {
        if (this is OnEventMainListener) EventBus.unregister(this)
        super.onDestroy()
    }

    /** True when signed in; otherwise opens the login screen and returns false. */
    fun checkLogin(): Boolean {
        // Only emptiness is tested: any stored token counts as signed in.
        if (mToken.isNotEmpty()) return true
        startActivity(Intent(this, LoginActivity::class.java))
        return false
    }

    fun finishAndResult() {
        finishAndResult(Activity.RESULT_OK)
    }

    fun finishAndResult(resultCode: Int) {
        setResult(resultCode)
        finish()
    }

    fun finishAndResult(key: String, value: Parcelable?) {
        setResult(Activity.RESULT_OK, Intent().putExtra(key, value))
        finish()
    }

    /** A new map of the token and the pairs, values as text. */
    open fun tokenMap(vararg pairs: Pair<String, Any?>): MutableMap<String, String> {
        return of(mutableMapOf("token" to mToken), *pairs)
    }
}
