/*
 * Base class for Robolectric tests that drive the app against StubServer. Before each test it
 * points CxcInterceptor at the server, resets the server and marks privacy as accepted. Tests then
 * sign in with login, call the API with request, and wait with waitFor or settle. Those two pump
 * the main looper while HTTP replies arrive from other threads. texts, find and list search view
 * trees for assertions.
 */
package com.zennoren.apk.xcnet

import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.HttpQueue
import com.zennoren.apk.xcnet.http.OkHttpUtil
import com.zennoren.apk.xcnet.http.call.Callback
import com.zennoren.apk.xcnet.http.interceptor.CxcInterceptor
import org.conscrypt.Conscrypt
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.security.Security

/** The app against the stand-in server in this JVM: each test starts from the seed state, logged out. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    val app get() = RuntimeEnvironment.getApplication()
    val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    @Before
    fun pointAtServer() {
        // Android's security provider is Conscrypt; OkHttp's sslSocketFactory(factory) needs it on a JVM host
        if (Security.getProvider("Conscrypt") == null) Security.insertProviderAt(Conscrypt.newProvider(), 1)
        CxcInterceptor.apiHost = StubServer.start()
        StubServer.reset()
        // Uses commit rather than apply, so the flag is written before the test builds any
        // activity.
        prefs.edit().putBoolean("privacy", true).commit()
    }

    /** Runs the main looper until [done] holds, while requests come back from the server. */
    fun waitFor(what: String = "condition", done: () -> Boolean) {
        // Gives up after 8 s; the condition is rechecked after each idle, about every 20 ms.
        val end = System.currentTimeMillis() + 8000
        while (true) {
            // Work posted to the main looper, such as delivered responses, runs only when the
            // looper is idled here.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Lets every request in flight come back (the server answers in well under this). */
    fun settle(ms: Long = 600) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // A final idle runs anything posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Logs in through the app's own HTTP layer (TokenInterceptor keeps the session); seed password 123456. */
    fun login(account: String = BUYER, password: String = "123456") {
        var done = false
        // Both outcomes end the wait; success is judged afterwards by a saved token in the default
        // preferences, not by which callback ran.
        OkHttpUtil.with(app).execute(HttpItem("phoneLogin", mapOf("userId" to account, "userPwd" to password)), object : Callback {
            override fun onHttpSuccess(queue: HttpQueue, responses: ArrayList<HttpItem>) { done = true }
            override fun onHttpError(queue: HttpQueue, e: Throwable) { done = true }
        })
        waitFor("login") { done }
        if (prefs.getString("token", null).isNullOrEmpty()) fail("login of $account failed")
    }

    /** Every text shown under [view]. */
    fun texts(view: View): List<String> = when {
        // Hidden views and their children contribute nothing, so assertions see only what is on
        // screen.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The first TextView under [v] that holds exactly [t]. (Its JVM name keeps it apart from the tests' own View.find extensions.) */
    @JvmName("findText")
    fun find(v: View, t: String): View? = if (v is TextView && v.text.toString() == t) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), t) } }

    /** The first ListView under [v], e.g. the item list of a MaterialListDialog. */
    fun list(v: View): ListView? = v as? ListView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { list(g.getChildAt(it)) } }

    fun request(method: String, params: Map<String, Any?>): HttpItem {
        var result: HttpItem? = null
        var error: Throwable? = null
        OkHttpUtil.with(app).execute(HttpItem(method, params), object : Callback {
            // Only the first response item is kept.
            override fun onHttpSuccess(queue: HttpQueue, responses: ArrayList<HttpItem>) { result = responses[0] }
            override fun onHttpError(queue: HttpQueue, e: Throwable) { error = e }
        })
        waitFor(method) { result != null || error != null }
        // A failed call fails the test with the cause attached.
        return result ?: throw AssertionError("$method failed", error)
    }

    companion object {
        const val SHOP_OWNER = "13800000001"
        const val BUYER = "13800000002"
    }
}
