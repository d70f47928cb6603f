/*
 * Loads a signed-in page through load, which runs only once the view exists and the fragment has
 * an activity. The view's creation and refreshFragment force a load; becoming visible or resuming
 * loads only when the token differs from the one last used. Without a token, a visible fragment
 * opens LoginActivity instead. Answers pass to the subclass's onHttpSuccess; errors are toasted.
 */
package com.zennoren.apk.xcnet.base

import android.content.Intent
import android.os.Bundle
import com.zennoren.apk.xcnet.activity.LoginActivity
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.HttpQueue
import com.zennoren.apk.xcnet.http.OkHttpUtil
import com.zennoren.apk.xcnet.http.call.Callback
import com.zendarel.kotlin.base.BaseFragment
import com.zendarel.kotlin.warp.showToast

/**
 * A page of a signed-in user. Its data loads for each new view and again when the token
 * changed; shown without a token, it opens LoginActivity.
 */
abstract class BaseSignFragment : BaseFragment(), Callback {

    /** The customer type stored at sign-in ("tmsw", "yida", "yybb", "zxc", ...). */
    val mCustType: String
        get() = mPreferences.getString("user_type", "") ?: ""

    /** The home key of the site, from the arguments. */
    val mShopHome: String?
        get() = arguments?.getString("shopHome")

    /**
     * Set in onViewCreatedPost; setUserVisibleHint can come before the view exists, so load waits
     * for this.
     */
    private var mViewReady = false
    /**
     * Example: after a sign-out and a sign-in with a new token, the tokens differ, so the next
     * onResume loads again.
     */
    private var mLoadedToken: String? = null

    abstract fun loadNetworkData(args: Bundle?, token: String, okHttpUtil: OkHttpUtil)

    open fun onHttpSuccess(responses: ArrayList<HttpItem>) {}

    override fun onViewCreatedPost(arguments: Bundle?) {
        super.onViewCreatedPost(arguments)
        mViewReady = true
        load(true)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) load(false)
    }

    override fun onResume() {
        super.onResume()
        // The token check keeps a resume without a token from opening LoginActivity.
        if (mToken.isNotEmpty()) load(false)
    }

    /** Loads again with the stored token. */
    fun refreshFragment() {
        load(true)
    }

    private fun load(force: Boolean) {
        if (!mViewReady || activity == null) return
        if (mToken.isEmpty()) {
            // LoginActivity is opened only while userVisibleHint is true.
            if (userVisibleHint) startActivity(Intent(activity, LoginActivity::class.java))
        } else if (force || mLoadedToken != mToken) {
            // Recorded before the request, so a second call with the same token does not request
            // again even while the first is still pending.
            mLoadedToken = mToken
            loadNetworkData(arguments, mToken, mHttpUtil)
        }
    }

    override fun onHttpSuccess(queue: HttpQueue, responses: ArrayList<HttpItem>) {
        onHttpSuccess(responses)
    }

    override fun onHttpError(queue: HttpQueue, e: Throwable) {
        activity?.showToast(e.message ?: "网络错误")
    }

    override fun isActive(queue: HttpQueue): Boolean = isAdded && !isDetached
}
