/*
 * Checks the update flow. UserInfoActivity's update entry is run against the stub server twice:
 * first with no package, then with one added through a temporary seed file. UpdateManager.download
 * must report an HTTP error status through its FileCallback.
 */
package com.zennoren.apk.xcnet.update

import android.view.View
import com.zennoren.apk.xcnet.*
import com.zennoren.apk.xcnet.activity.UserInfoActivity
import com.vector.update_app.HttpManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import stubs.server.StubServer
import java.io.File

class UpdateTest : AppTest() {

    @Test
    fun checkForUpdatesShowsTheServersAnswer() {
        login(BUYER)
        val a = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        a.findViewById<View>(R.id.tv_update).performClick()
        waitFor("toast") { ShadowToast.getTextOfLatestToast() == "暂无新版本" }

        // A package entry is spliced in at the front of the seed's packages array, and the server
        // is reset from that temporary copy. The stub.seed property is cleared in finally so later
        // resets use the normal seed.
        val seed = File("stubs/server/seed.json").readText().replace("\"packages\": [",
                "\"packages\": [{\"web_id\": 1, \"version_code\": 20230101, \"version\": \"4.4\", \"apk_file_url\": \"\", \"update_log\": \"修复\"},")
        System.setProperty("stub.seed", File.createTempFile("seed", ".json").apply { writeText(seed); deleteOnExit() }.path)
        try { StubServer.reset() } finally { System.clearProperty("stub.seed") }
        a.findViewById<View>(R.id.tv_update).performClick()
        waitFor("dialog") { ShadowAlertDialog.getLatestAlertDialog() != null }
        val d = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("是否升级到4.4版本？" to "修复", d.title.toString() to d.message.toString())
    }

    @Test
    fun downloadAnsweredWithAnErrorStatusReportsTheError() {
        var got: Any? = null
        // The callback stores either the error text or the file in got, so the wait ends on the
        // first answer. A 404 must reach onError as the exception's string.
        UpdateManager().download(StubServer.start() + "/files/9", app.cacheDir.path, "update.apk", object : HttpManager.FileCallback {
            override fun onBefore() {}
            override fun onProgress(progress: Float, total: Long) {}
            override fun onError(error: String) { got = error }
            override fun onResponse(file: File) { got = file }
        })
        waitFor("answer") { got != null }
        assertEquals("java.io.IOException: HTTP 404", got)
    }
}
