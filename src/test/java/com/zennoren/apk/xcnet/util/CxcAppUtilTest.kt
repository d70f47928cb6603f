/*
 * Checks CxcAppUtil's price formatting and shop-home URL parsing through direct calls, with no
 * activity.
 */
package com.zennoren.apk.xcnet.util

import com.zennoren.apk.xcnet.*
import com.zennoren.apk.xcnet.util.CxcAppUtil.formatPrice
import com.zennoren.apk.xcnet.util.CxcAppUtil.nativeFragment
import com.zennoren.apk.xcnet.util.CxcAppUtil.url2HomeId
import org.junit.Assert.*
import org.junit.Test

class CxcAppUtilTest : AppTest() {

    @Test
    fun formatsPricesWithScores() {
        // Whole prices drop their decimals, a zero price shows only the score part, the score is
        // appended after a plus sign, and a null price or null score gives an empty string.
        assertEquals(listOf("12", "12+50积分", "50积分", "12.5", "12.5+10积分", "12.35", "12.35+10积分", "", ""),
                listOf(formatPrice(12.0, 0), formatPrice(12.0, 50), formatPrice(0.0, 50), formatPrice(12.5, 0), formatPrice(12.5, 10),
                        formatPrice(12.35, 0), formatPrice(12.35, 10), formatPrice(null, 1), formatPrice(1.0, null)))
    }

    @Test
    fun readsShopHomesFromUrlsAndKeys() {
        // Only a URL on the portal host with a numeric webId yields the page name and id; another
        // host or a non-numeric id gives null. nativeFragment accepts a known name followed by
        // extra characters, as netStoreHomeX shows, and rejects null.
        assertEquals(listOf("webShopHome", "42"), url2HomeId("https://web.portal.example/mobile/#/webShopHome?webId=\"42\"")?.toList())
        assertNull(url2HomeId("https://m.other.com/mobile/shop/webShopHome?webId=42"))
        assertNull(url2HomeId("https://web.portal.example/mobile/#/webShopHome?webId=a2"))
        assertEquals(listOf(true, true, true, false, false),
                listOf("webShopHome", "grHome", "netStoreHomeX", "zxcHome", null).map { nativeFragment(it) })
    }
}
