/*
 * Opens MainActivity logged out, waits for the seeded home goods to load from the server, then
 * checks the tab and header labels.
 */
package com.zennoren.apk.xcnet.activity

import com.zennoren.apk.xcnet.AppTest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class MainActivityTest : AppTest() {

    @Test
    fun showsTheSiteHomeAndTabs() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("home goods") { texts(main.window.decorView).contains("明前龙井 250g") }
        assertTrue(texts(main.window.decorView).containsAll(listOf("首页", "聊天", "我的", "小城优选")))
    }
}
