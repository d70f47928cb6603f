/*
 * Checks the menu lists built for the user-centre and shop screens under different site codes,
 * levels and flags. show renders a list as one string in the form title>target:extras. Each
 * expectation therefore states titles, order, target activity and key extras at once.
 */
package com.zennoren.apk.xcnet.bean

import com.zennoren.apk.xcnet.AppTest
import com.zennoren.apk.xcnet.bean.ext.IntentMenu
import com.zennoren.apk.xcnet.bean.ext.IntentMenu.Companion.createShopMenus
import com.zennoren.apk.xcnet.bean.ext.IntentMenu.Companion.createUserCenterMenu
import org.junit.Assert.assertEquals
import org.junit.Test

class IntentMenuTest : AppTest() {

    /**
     * Menus with empty titles are skipped, and menus without an intent print only their title. The
     * extras url, sdCode, className and type are appended in that order, each cut after its first
     * '#'. Example: MicroWebActivity with url "a#/x" gives "T>MicroWeb:/x".
     */
    private fun List<IntentMenu>.show() = filter { it.title.isNotEmpty() }.joinToString(",") { m ->
        val i = m.intent ?: return@joinToString m.title
        val extras = listOf("url", "sdCode", "className", "type").mapNotNull { k -> i.extras?.get(k)?.toString()?.substringAfter('#') }
        m.title + ">" + i.component!!.shortClassName.substringAfterLast('.').removeSuffix("Activity") + extras.joinToString("") { ":$it" }
    }

    /**
     * levelId defaults to 1; the lambda sets any further fields.
     */
    private fun user(level: Int = 1, f: UserIndexInfo.() -> Unit = {}) = UserIndexInfo().apply { levelId = level; f() }
    private fun uc(t: String, i: UserIndexInfo, m: List<ThirdMenu>? = null) = createUserCenterMenu(app, t, i, m)

    @Test
    fun userCenterMenus() {
        // Under yybb, levels 139 and 138 give only short menus, compared by type.
        assertEquals(listOf(6, 8), uc("yybb", user(139)).map { it.type })
        assertEquals(listOf(9, 10, 11), uc("yybb", user(138)).map { it.type })
        assertEquals("我的资料>UserInfo,我的账单>Bill,我的会员>Member,商家中心,分享>Invitation," +
                "我的收藏>MicroWeb:/ybcollect,在线客服>WebNewsList:help",
                uc("yybb", user(143)).show())
        assertEquals("补货>GoodsMore:补货,商城>GoodsMore:商城,邀请码>Invitation,项目介绍>WebNewsList:introduce," +
                "在线攻略>WebNewsList:strategy,在线客服>WebNewsList:service,消息中心,会员统计>MicroWeb:/tmuser",
                uc("tmsw", user()).show())
        // Under tmsw at level 147, the "邀请码" entry appears only with an account and shopIsShow
        // set.
        assertEquals(false, "邀请码" in uc("tmsw", user(147)).show())
        assertEquals(true, "邀请码" in uc("tmsw", user(147) { account = "demoaccount"; shopIsShow = true }).show())

        // Third-party menus: the tag hehThirdPartyMyLesson maps to MyClass, and any other tag maps
        // to WarpFragment with its url and type 6.
        val third = listOf("hehThirdPartyMyLesson", "x").map { t -> ThirdMenu().apply { authTag = t; authName = t.take(1); authUrl = "/x" } }
        val zxc = uc("zxc", user { shopCenter = true; isWholesaler = 1; wholesalerId = "9" }, third)
        assertEquals("积分商品,我的拼团>MicroWeb:/myGroup,我的会员>Member,商家中心,邀请码>Invitation,浏览记录>Collect," +
                "购物车>BuyCar,客服帮助>Help:1,h>MyClass,x>WarpFragment:/x:6," +
                "批发>MicroWeb:/pfOrder?id=9", zxc.show())
        // The shop-centre row is listed but not clickable.
        assertEquals(false, zxc.first { it.title == "商家中心" }.isClick)
        val anchor = uc("jcgx", user { anchor = 1; shopCenter = true }).show()
        assertEquals(true, anchor.startsWith("需求管理>MicroWeb:/jcList,") && "我的会员>Member,主播带货,邀请码" in anchor)
    }

    @Test
    fun shopMenus() {
        fun shop(f: ShopIndexInfo.() -> Unit) = ShopIndexInfo().apply(f)
        // Shop menus: kpCustomerRecord maps to MemberRecord, and an unknown tag maps to ShopAsset.
        val plain = createShopMenus(app, shop { shopTypeId = 13 }, listOf(ThirdShopMenu().apply { authTag = "kpCustomerRecord"; authName = "会员记录" },
                ThirdShopMenu().apply { authTag = "x"; authName = "其他" }))
        assertEquals("店铺设置>ShopSetting,资产管理>ShopAsset,商品管理>GoodsManage,共享商家>MicroWeb:/myshare," +
                "会员记录>MemberRecord,其他>ShopAsset,导出订单>MicroWeb:/down,销售列表>Sale,交易统计>Partner," +
                "数据统计>Statistics,客服帮助>Help:2", plain.show())
        // Type 14 with the food, hair, distribution and live flags adds their entries, and goods
        // management goes to Grab when the shop is not a factory.
        val partner = createShopMenus(app, shop { shopTypeId = 14; isFactory = false; webHompage = "grHome"; isFoodShop = true
            isHairdressing = true; isDistribution = true; is_live = 1 }, null)
        assertEquals("店铺设置>ShopSetting,资产管理>ShopAsset,商品管理>Grab,餐饮管理>FoodManage," +
                "美业管理>HairdrManage,共享商家>MicroWeb:/myshare,进货管理>DeliveryManage,商品库存>GoodsStock," +
                "个人名片>MicroWeb:/snews,推荐视频>MicroWeb:/vdsList,直播预告>LiveNotice,直播流量>MicroWeb:/flow," +
                "销售列表>Sale,交易统计>Partner,数据统计>Statistics,客服帮助>Help:2", partner.show())
        // A factory shop's goods-management intent carries release_parent set to true.
        assertEquals(true, createShopMenus(app, shop { shopTypeId = 14; isFactory = true }, null)
                .first { it.title == "商品管理" }.intent!!.getBooleanExtra("release_parent", false))
    }
}
