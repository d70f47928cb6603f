/*
 * Builds the fragment for a shop home: a url is turned into a home key and web id, the home key
 * picks a BaseShopFragment subclass, and that subclass is created with the five arguments.
 * Whenever the url names no home or the key has no class, a ShopWebFragment for the url is
 * returned instead.
 */
package com.zennoren.apk.xcnet.base

import android.os.Bundle
import android.support.v4.app.Fragment
import com.zennoren.apk.xcnet.fragment.ShopWebFragment
import com.zennoren.apk.xcnet.util.CxcAppUtil
import com.zendarel.kotlin.base.BaseFragment
import com.zendarel.kotlin.cons.URLConstant

/**
 * Base of the native shop home pages. They get the arguments "shopHome", "webId", "name",
 * "title" and "url"; a home without a native page is shown as a web page.
 */
abstract class BaseShopFragment : BaseFragment() {

    companion object {

        /** The page of a home url; a url that names no home is shown as a web page. */
        @JvmStatic
        fun getFragment(url: String): Fragment? {
            // home[0] is used as the home key and home[1] as the web id.
            val home = CxcAppUtil.url2HomeId(url) ?: return getWebFragment(url)
            // Name and title are left empty on this path.
            return getHomeFragment(home[0], home[1], "", "", url)
        }

        @JvmStatic
        fun getHomeFragment(shopHome: String, webId: String, name: String, title: String): Fragment {
            // The url is built from HOME_URL with the home key and web id, so the web fallback
            // opens the same home.
            return getHomeFragment(shopHome, webId, name, title, String.format(URLConstant.HOME_URL, shopHome, webId))
        }

        @JvmStatic
        fun getWebFragment(url: String): Fragment = ShopWebFragment.newInstance(url)

        private fun getHomeFragment(shopHome: String, webId: String, name: String, title: String, url: String): Fragment {
            val clazz = CxcAppUtil.getClass<BaseShopFragment>(shopHome) ?: return getWebFragment(url)
            // newInstance needs a no-argument constructor on the subclass.
            val fragment = clazz.newInstance()
            val args = Bundle()
            args.putString("shopHome", shopHome)
            args.putString("webId", webId)
            args.putString("name", name)
            args.putString("title", title)
            args.putString("url", url)
            fragment.arguments = args
            return fragment
        }
    }
}
