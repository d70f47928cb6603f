/*
 * Rewrites each outgoing request's URL to the scheme, host and port parsed from apiHost, keeping
 * path and query. apiHost is read on every call, so assigning it redirects all later requests.
 */
package com.zennoren.apk.xcnet.http.interceptor

import com.zendarel.kotlin.cons.URLConstant
import java.io.IOException
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends every request to the api host: scheme, host and port are replaced, the path and query
 * are kept.
 */
class CxcInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // If apiHost cannot be parsed, the request goes on unchanged.
        val host = HttpUrl.parse(apiHost) ?: return chain.proceed(request)
        // HttpUrl.port() gives the scheme's default port when apiHost names none. An https apiHost
        // without a port therefore sends every request to 443, whatever port the request had.
        val url = request.url().newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build()
        return chain.proceed(request.newBuilder().url(url).build())
    }

    companion object {
        @JvmField
        val DEFAULT = CxcInterceptor()

        /** The one api host setting; the system property "xcnet.api.host" overrides the shipped one. */
        @JvmStatic
        var apiHost: String = System.getProperty("xcnet.api.host") ?: URLConstant.WEB_URL.trimEnd('/')
    }
}
