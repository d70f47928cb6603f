/*
 * Runs fragment setup once the views exist: prepare calls initFragment and setListener, sets
 * isPrepared, then calls onViewCreatedPost. In the default async mode, onCreateView returns an
 * empty FrameLayout at once, and a task posted to the main thread later inflates the layout into
 * it and runs prepare. Otherwise the layout is inflated directly and prepare runs from
 * onViewCreated. The bus registration lasts from onCreate to onDestroy, longer than the views, so
 * message handlers must check isPrepared before touching views.
 */
package com.zendarel.kotlin.base

import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.zendarel.kotlin.bus.EventBus
import com.zendarel.kotlin.bus.OnEventMainListener
import com.zendarel.kotlin.warp.of
import com.zennoren.apk.xcnet.http.OkHttpUtil

/**
 * Once the view exists: initFragment, setListener, then onViewCreatedPost. With isAsyncInflater
 * the layout is inflated after the fragment's first frame, into an empty frame; isPrepared tells
 * when the views are there.
 */
abstract class BaseFragment : Fragment() {

    val mPreferences: SharedPreferences by lazy { PreferenceManager.getDefaultSharedPreferences(requireContext()) }
    val mHttpUtil: OkHttpUtil by lazy { OkHttpUtil.with(requireContext()) }
    /**
     * Set in onCreate. Reading it earlier throws.
     */
    lateinit var mGlide: RequestManager
        private set

    val mBaseActivity: BaseActivity?
        get() = activity as? BaseActivity

    val mToken: String
        get() = mPreferences.getString("token", "") ?: ""

    /**
     * True from prepare until onDestroyView.
     */
    var isPrepared = false
        private set

    /**
     * The parent given to getLayoutView: the real container, or the frame in async mode.
     */
    private var mContainer: ViewGroup? = null

    abstract fun getLayout(): Int

    /**
     * Not attached here, so the parent only supplies the layout params.
     */
    open fun getLayoutView(inflater: LayoutInflater, layout: Int): View? = inflater.inflate(layout, mContainer, false)

    open fun isAsyncInflater(): Boolean = true

    open fun initFragment(savedInstanceState: Bundle?, arguments: Bundle?) {}

    open fun setListener() {}

    open fun onViewCreatedPost(arguments: Bundle?) {}

    open fun getEmptyView(): View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mGlide = Glide.with(this)
        if (this is OnEventMainListener) EventBus.register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mContainer = container
        if (!isAsyncInflater()) return getLayoutView(inflater, getLayout())
        val frame = FrameLayout(inflater.context)
        // getLayoutView now inflates against the frame, so the layout gets FrameLayout params.
        mContainer = frame
        // The post runs after the current message, so the empty frame is returned and shown first.
        Handler(Looper.getMainLooper()).post {
            // the view may be gone again before this runs
            if (view !== frame) return@post
            // A null layout leaves the frame empty, but prepare still runs.
            getLayoutView(inflater, getLayout())?.let { frame.addView(it) }
            prepare(savedInstanceState)
        }
        return frame
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // In async mode the posted task runs prepare instead.
        if (!isAsyncInflater()) prepare(savedInstanceState)
    }

    private fun prepare(savedInstanceState: Bundle?) {
        initFragment(savedInstanceState, arguments)
        setListener()
        isPrepared = true
        onViewCreatedPost(arguments)
    }

    override fun onDestroyView() {
        // Cleared here, so isPrepared never stays true once the views are destroyed.
        isPrepared = false
        super.onDestroyView()
    }

    override fun onDestroy() {
        if (this is OnEventMainListener) EventBus.unregister(this)
        super.onDestroy()
    }

    /**
     * Throws where view would be null.
     */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    /** The view of that id; null (typed T, unchecked) when there is none, so `?.` calls skip it. */
    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findViewById(id: Int): T = view?.findViewById<View>(id) as T

    /**
     * Falls back to def when there are no arguments or the key is absent.
     */
    fun getInt(key: String, def: Int): Int = arguments?.getInt(key, def) ?: def

    fun getString(key: String): String? = arguments?.getString(key)

    /** A new map of the token and the pairs, values as text. */
    open fun tokenMap(vararg pairs: Pair<String, Any?>): MutableMap<String, String> {
        return of(mutableMapOf("token" to mToken), *pairs)
    }
}
