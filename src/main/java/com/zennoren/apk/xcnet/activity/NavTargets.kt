/*
 * Backs many menu and link targets with one abstract screen. Each subclass passes its title to
 * SimpleTitleActivity. It can override getActivityTitle to pick a title from its extras, or
 * getText to show an extra under the title. initActivity writes the result of getText into the
 * single text view of activity_simple. extra reads any extra through toString, so numbers and
 * strings print alike.
 */
package com.zennoren.apk.xcnet.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseTitleActivity
import com.zennoren.apk.xcnet.im.JChatInfo

/**
 * A screen that menus and links open: its title, and the plain extras it was given as text.
 */
abstract class SimpleTitleActivity(private val title: String) : BaseTitleActivity() {

    override fun getLayout(): Int = R.layout.activity_simple

    override fun getActivityTitle(intent: Intent?): String = title

    /** The text under the title; empty when the extras carry nothing to show. */
    open fun getText(intent: Intent?): String = ""

    override fun initActivity(intent: Intent?, savedState: Bundle?, inflater: LayoutInflater) {
        super.initActivity(intent, savedState, inflater)
        // getText is called once, during setup. A later change to the extras does not update the
        // text.
        findViewById<TextView>(R.id.tv_simple).text = getText(intent)
    }

    /** An extra as text, or "" when absent. */
    fun extra(intent: Intent?, key: String): String = intent?.extras?.get(key)?.toString() ?: ""
}

/**
 * Keeps the base getText, so the screen shows only its title over an empty text view.
 */
class BuyCarActivity : SimpleTitleActivity("购物车")

class CardGoodsActivity : SimpleTitleActivity("卡券商品") {
    /**
     * Example: value 123 shows 卡券编号：123, and an absent value leaves just 卡券编号：.
     */
    override fun getText(intent: Intent?): String = "卡券编号：" + extra(intent, "value")
}

/** Purchase orders; the replenish entry passes orderType 9. */
class CargoOrderActivity : SimpleTitleActivity("进货订单") {
    /**
     * Any orderType other than 9, including a missing one, keeps the title 进货订单.
     */
    override fun getActivityTitle(intent: Intent?): String =
            if (intent?.getIntExtra("orderType", 0) == 9) "补货订单" else super.getActivityTitle(intent)
}

class FactoryPointActivity : SimpleTitleActivity("共享仓管理")

class FoodOrderActivity : SimpleTitleActivity("餐饮订单")

class GoodsClassActivity : SimpleTitleActivity("分类维护")

class GoodsGrabActivity : SimpleTitleActivity("抓取商品")

class GoodsStockActivity : SimpleTitleActivity("商品库存")

class GoodsTabActivity : SimpleTitleActivity("商品列表")

class GrabActivity : SimpleTitleActivity("抓取商品")

/** The chat with the JChatInfo in "value", under the partner's name. */
class ImChatActivity : SimpleTitleActivity("聊天") {
    /**
     * Falls back to 聊天 when there is no JChatInfo or its name is null.
     */
    override fun getActivityTitle(intent: Intent?): String =
            intent?.getParcelableExtra<JChatInfo>("value")?.name ?: super.getActivityTitle(intent)
}

class ImCodeActivity : SimpleTitleActivity("我的二维码")

/** Contacts; "value" 1 starts a single chat, 2 a group chat. */
class ImContactsActivity : SimpleTitleActivity("通讯录") {
    /**
     * A missing value reads as 0, which keeps the title 通讯录.
     */
    override fun getActivityTitle(intent: Intent?): String = when (intent?.getIntExtra("value", 0)) {
        1 -> "发起单聊"
        2 -> "发起群聊"
        else -> super.getActivityTitle(intent)
    }
}

class ImGroupActivity : SimpleTitleActivity("我的群组")

class ImVerifyActivity : SimpleTitleActivity("验证消息")

class InvitationActivity : SimpleTitleActivity("邀请码")

class LiveNoticeActivity : SimpleTitleActivity("直播预告")

class MemberRecordActivity : SimpleTitleActivity("客户记录")

class MyClassActivity : SimpleTitleActivity("我的课程")

class NearbySearchActivity : SimpleTitleActivity("附近搜索")

class OpenShopActivity : SimpleTitleActivity("开通店铺")

class PaySuccessActivity : SimpleTitleActivity("支付成功") {
    /**
     * Example: order_id A1 gives two lines, 支付成功 and 订单号：A1.
     */
    override fun getText(intent: Intent?): String = "支付成功\n订单号：" + extra(intent, "order_id")
}

class SelfTakeActivity : SimpleTitleActivity("待提货订单")

class ShopInfoActivity : SimpleTitleActivity("店铺信息") {
    /**
     * webId is read through extra, so a numeric id prints as its digits.
     */
    override fun getText(intent: Intent?): String = "店铺编号：" + extra(intent, "webId")
}

class ShopOpenActivity : SimpleTitleActivity("商家入驻") {
    /**
     * ShopProgressActivity below shows this same value extra under the same label.
     */
    override fun getText(intent: Intent?): String = "申请账号：" + extra(intent, "value")
}

class ShopProgressActivity : SimpleTitleActivity("入驻进度") {
    override fun getText(intent: Intent?): String = "申请账号：" + extra(intent, "value")
}

class ShopSettingActivity : SimpleTitleActivity("店铺设置")

class TableActivity : SimpleTitleActivity("桌台管理")

class UserCodeActivity : SimpleTitleActivity("我的二维码")

/** A news list; its menu or link gives the title. */
class WebNewsListActivity : SimpleTitleActivity("资讯列表") {
    /**
     * An empty title string counts as absent, so the default title stays.
     */
    override fun getActivityTitle(intent: Intent?): String =
            intent?.getStringExtra("title")?.takeIf { it.isNotEmpty() } ?: super.getActivityTitle(intent)
}
