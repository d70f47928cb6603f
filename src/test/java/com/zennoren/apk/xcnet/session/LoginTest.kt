/*
 * Covers phone sign-in, registration and the WeChat round trip under Robolectric, checking both
 * the screens and what the session leaves in shared preferences. Tests set up server data through
 * request, then drive activities by view id. tap clicks and settles so network answers land before
 * the next assertion. WeChat is played by building the proxy activity from the intent the screen
 * asked to start and handing its result back. The last test feeds TokenInterceptor a canned
 * non-JSON reply without any server.
 */
package com.zennoren.apk.xcnet.session

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.zennoren.apk.xcnet.AppTest
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.activity.*
import com.zennoren.apk.xcnet.http.interceptor.TokenInterceptor
import com.zennoren.apk.xcnet.util.LocalAccountUtil
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import okhttp3.*

class LoginTest : AppTest() {

    // Without an intent, an explicit one for cls is built; a given intent is used unchanged.
    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(app, cls)) = Robolectric.buildActivity(cls, intent).setup().get()

    private fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    private fun Activity.tap(id: Int) { findViewById<View>(id).performClick(); settle() }

    // Takes the next started activity and fails unless it is of cls. The intent is returned so its
    // extras can be read or the activity rebuilt.
    private fun Activity.next(cls: Class<*>) = shadowOf(this).nextStartedActivity.also { assertEquals(cls.name, it?.component?.className) }

    /** Plays WeChat: the sign-in screen gets the code back as its result. */
    private fun Activity.weChat() {
        tap(R.id.tv_we_chat)
        val request = shadowOf(this).nextStartedActivityForResult
        val proxy = Robolectric.buildActivity(FuckWeChatActivity::class.java, request.intent).setup()
        // settle(0) lets the proxy finish its pending work before its result code and intent are
        // read.
        settle(0)
        // receiveResult delivers the result to the screen that started the request, matched by the
        // same intent.
        shadowOf(this).receiveResult(request.intent, shadowOf(proxy.get()).resultCode, shadowOf(proxy.get()).resultIntent)
    }

    @Test
    fun phoneLoginOpensMainAndKeepsTheSession() {
        val login = open(LoginActivity::class.java)
        login.type(R.id.ed_account, BUYER)
        login.type(R.id.ed_pwd, "123456")
        login.tap(R.id.bt_login)
        waitFor("main") { login.isFinishing }
        login.next(MainActivity::class.java)
        // A phone session stores the account, center type user, user type yybb and a non-empty
        // token, and puts the account first in the local account list.
        assertEquals(BUYER, prefs.getString("user_name", null))
        assertEquals("user", prefs.getString("center_type", null))
        assertEquals("yybb", prefs.getString("user_type", null))
        assertTrue(prefs.getString("token", "")!!.isNotEmpty())
        assertEquals(BUYER, LocalAccountUtil.getAccounts().first().account)
    }

    @Test
    fun badInputIsRefused() {
        val login = open(LoginActivity::class.java)
        login.tap(R.id.bt_login)
        // With empty fields the toast equals the account field's hint. A wrong password keeps the
        // screen open and stores no token.
        assertEquals(login.findViewById<TextView>(R.id.ed_account).hint, ShadowToast.getTextOfLatestToast())
        login.type(R.id.ed_account, BUYER)
        login.type(R.id.ed_pwd, "654321")
        login.tap(R.id.bt_login)
        waitFor("toast") { ShadowToast.getTextOfLatestToast() == "账号或密码错误" }
        assertFalse(login.isFinishing)
        assertEquals("", prefs.getString("token", ""))
    }

    @Test
    fun weChatLoginOfARegisteredWeChatUser() {
        // Registering by WeChat code creates a user and stores its name. Prefs are then cleared so
        // only the WeChat login can fill them again, and it must bring back the same user name.
        request("registerWx", mapOf("app" to true, "code" to "wxcode_standin"))
        val user = prefs.getString("user_name", null)
        prefs.edit().clear().commit()
        val login = open(LoginActivity::class.java)
        login.weChat()
        waitFor("main") { login.isFinishing }
        login.next(MainActivity::class.java)
        assertEquals(user, prefs.getString("user_name", null))
        assertTrue(prefs.getString("token", "")!!.isNotEmpty())
    }

    @Test
    fun registerLinkOpensRegistrationInvitedByTheSiteShop() {
        // Loading the home page of webId 1 makes the registration screen show an invitation from
        // that site's shop.
        request("getHomePageByWebId", mapOf("webId" to "1"))
        val login = open(LoginActivity::class.java)
        login.tap(R.id.tv_register)
        val register = open(RegisterActivity::class.java, login.next(RegisterActivity::class.java))
        assertEquals("小城优选邀请您注册", register.findViewById<TextView>(R.id.tv_hit).text.toString())
    }

    @Test
    fun phoneRegistrationDoesNotLogIn() {
        val register = open(RegisterActivity::class.java)
        register.type(R.id.ed_phone, "13900000009")
        register.type(R.id.ed_pwd, "abc123")
        register.findViewById<CheckBox>(R.id.cb_check).isChecked = true
        // Phone registration finishes with RESULT_OK but stores no token; the new credentials must
        // then work for a normal login.
        register.tap(R.id.bt_register)
        waitFor("registered") { register.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(register).resultCode)
        assertEquals("", prefs.getString("token", ""))
        login("13900000009", "abc123")
    }

    @Test
    fun registrationRefusals() {
        val register = open(RegisterActivity::class.java)
        // Checks run in order: the agreement checkbox first, then the phone number, then the
        // server's refusal of a number already in use.
        register.tap(R.id.bt_register)
        assertEquals("请阅读并同意用户协议及隐私政策", ShadowToast.getTextOfLatestToast())
        register.findViewById<CheckBox>(R.id.cb_check).isChecked = true
        register.tap(R.id.bt_register)
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        register.type(R.id.ed_phone, BUYER)
        register.type(R.id.ed_pwd, "abc123")
        register.tap(R.id.bt_register)
        waitFor("toast") { ShadowToast.getTextOfLatestToast() == "手机号已注册" }
        assertFalse(register.isFinishing)
    }

    @Test
    fun agreementPagesOpen() {
        val register = open(RegisterActivity::class.java)
        register.tap(R.id.tv_protocol)
        // Both agreement links open MicroWebActivity on pages bundled in assets.
        assertEquals("file:///android_asset/html/protocol.html", register.next(MicroWebActivity::class.java).getStringExtra("url"))
        register.tap(R.id.tv_private)
        assertEquals("file:///android_asset/html/privacy.html", register.next(MicroWebActivity::class.java).getStringExtra("url"))
    }

    @Test
    fun weChatRegistrationLogsInAndOpensMain() {
        // An intent carrying userId and user_name makes the registration screen show the WeChat
        // button.
        val intent = Intent(app, RegisterActivity::class.java).putExtra("userId", SHOP_OWNER).putExtra("user_name", "小城店主")
        val register = open(RegisterActivity::class.java, intent)
        assertTrue(register.findViewById<View>(R.id.tv_we_chat).isShown)
        register.weChat()
        waitFor("done") { ShadowDialog.getLatestDialog()?.let { texts(it.window!!.decorView).contains("注册成功") } == true }
        // The main looper is advanced two seconds so that delayed work after the success dialog
        // runs and starts the main screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        register.next(MainActivity::class.java)
        assertTrue(register.isFinishing)
        // This path stores user type zxc and a token, so the user ends up logged in.
        assertEquals("zxc", prefs.getString("user_type", null))
        assertTrue(prefs.getString("token", "")!!.isNotEmpty())
    }

    @Test
    fun passwordWithFormEscapesIsKeptAsTyped() {
        // The password holds &, =, %, + and a space, all changed by form encoding. Login and the
        // stored password must keep it exactly as typed.
        val pwd = "a&b=c%1+ 中"
        request("register", mapOf("phone" to "13900000008", "userPwd" to pwd))
        login("13900000008", pwd)
        assertEquals("13900000008" to pwd, prefs.getString("user_name", null) to prefs.getString("user_pass_word", null))
    }

    @Test
    fun watchedAnswerThatIsNotJsonIsPassedOn() {
        // For an HTML error page and for an empty body, the inner interceptor answers 502 without
        // any network call. TokenInterceptor must hand the body on unchanged.
        for (page in listOf("<html>502 Bad Gateway</html>", "")) {
            val client = OkHttpClient.Builder().addInterceptor(TokenInterceptor(app)).addInterceptor { chain ->
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(502).message("Bad Gateway")
                        .body(ResponseBody.create(MediaType.parse("text/html"), page)).build()
            }.build()
            val r = client.newCall(Request.Builder().url("http://127.0.0.1/xcWeb/phoneLogin").build()).execute()
            assertEquals(page, r.body()!!.string())
        }
    }
}
