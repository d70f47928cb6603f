/*
 * Builds the lists of IntentMenu entries that the app's menu screens show, one companion factory
 * method per screen, each returning a new list on every call. Fixed menus come from parallel
 * label, icon and activity-class arrays walked by index. The larger builders read user or shop
 * info and branch on custType, levelId and shop flags to decide which entries appear and in what
 * order. Web-backed entries are made in two steps: the menu is created first, handed to
 * MicroWebActivity.createIntent, and then the returned Intent is stored on it or on a copy that
 * takes its place.
 */
package com.zennoren.apk.xcnet.bean.ext

import android.content.Context
import android.content.Intent
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.activity.BankCardActivity
import com.zennoren.apk.xcnet.activity.BillActivity
import com.zennoren.apk.xcnet.activity.BillDayActivity
import com.zennoren.apk.xcnet.activity.BuyCarActivity
import com.zennoren.apk.xcnet.activity.CardTicketActivity
import com.zennoren.apk.xcnet.activity.CargoOrderActivity
import com.zennoren.apk.xcnet.activity.CollectActivity
import com.zennoren.apk.xcnet.activity.DeliveryManageActivity
import com.zennoren.apk.xcnet.activity.FactoryPointActivity
import com.zennoren.apk.xcnet.activity.FoodManageActivity
import com.zennoren.apk.xcnet.activity.FoodOrderActivity
import com.zennoren.apk.xcnet.activity.GatherActivity
import com.zennoren.apk.xcnet.activity.GoodsClassActivity
import com.zennoren.apk.xcnet.activity.GoodsGrabActivity
import com.zennoren.apk.xcnet.activity.GoodsMaintainActivity
import com.zennoren.apk.xcnet.activity.GoodsManageActivity
import com.zennoren.apk.xcnet.activity.GoodsMoreActivity
import com.zennoren.apk.xcnet.activity.GoodsReleaseActivity
import com.zennoren.apk.xcnet.activity.GoodsStockActivity
import com.zennoren.apk.xcnet.activity.GrabActivity
import com.zennoren.apk.xcnet.activity.HairdrManageActivity
import com.zennoren.apk.xcnet.activity.HelpActivity
import com.zennoren.apk.xcnet.activity.InvitationActivity
import com.zennoren.apk.xcnet.activity.LiveNoticeActivity
import com.zennoren.apk.xcnet.activity.MemberActivity
import com.zennoren.apk.xcnet.activity.MemberListActivity
import com.zennoren.apk.xcnet.activity.MemberRecordActivity
import com.zennoren.apk.xcnet.activity.MicroWebActivity
import com.zennoren.apk.xcnet.activity.MyClassActivity
import com.zennoren.apk.xcnet.activity.OpenShopActivity
import com.zennoren.apk.xcnet.activity.OrderActivity
import com.zennoren.apk.xcnet.activity.PartnerActivity
import com.zennoren.apk.xcnet.activity.SaleActivity
import com.zennoren.apk.xcnet.activity.ShopAssetActivity
import com.zennoren.apk.xcnet.activity.ShopSettingActivity
import com.zennoren.apk.xcnet.activity.StatisticsActivity
import com.zennoren.apk.xcnet.activity.TableActivity
import com.zennoren.apk.xcnet.activity.UserInfoActivity
import com.zennoren.apk.xcnet.activity.WarpFragmentActivity
import com.zennoren.apk.xcnet.activity.WebNewsListActivity
import com.zennoren.apk.xcnet.bean.ShopIndexInfo
import com.zennoren.apk.xcnet.bean.ThirdMenu
import com.zennoren.apk.xcnet.bean.ThirdShopMenu
import com.zennoren.apk.xcnet.bean.UserBalance
import com.zennoren.apk.xcnet.bean.UserIndexInfo
import com.zennoren.apk.xcnet.bean.UserTeamIndex
import com.zennoren.apk.xcnet.bean.WlbBalance

/**
 * Each entry is a BaseMenu (title, icon, type) plus the launch data. intent stays null for entries
 * that open nothing directly. logo carries a logo name for entries built from third-party menus.
 * isClick defaults to true and is set from shopIsShow for the shop-centre entry.
 */
open class IntentMenu(
    title: String = "",
    icon: Int = 0,
    type: Int = 0,
    var intent: Intent? = null,
    var logo: String? = null,
    var isClick: Boolean = true
) : BaseMenu(title, icon, type) {
    /**
     * All builders are stateless. They take a nullable Context only to build Intents, so a null
     * context still yields entries, just with Intents that have no package context.
     */
    companion object {
        /**
         * FACTORY, FACTORY_ICON and FACTORY_CLASS are read with the same index, so the three
         * arrays must stay the same length and order or the lookup in createFactoryMenu throws
         * ArrayIndexOutOfBoundsException. The same rule holds for the USER_ORDER, GOODS and
         * SHOP_ASSET triples.
         */
        private val FACTORY = arrayOf("共享仓管理", "进货订单", "补货订单")
        private val FACTORY_ICON = arrayOf(R.drawable.ic_shop_pei_2, R.drawable.ic_shop_jin, R.drawable.ic_shop_bu)
        private val FACTORY_CLASS = arrayOf(FactoryPointActivity::class.java, CargoOrderActivity::class.java, CargoOrderActivity::class.java)

        /**
         * All four order entries open OrderActivity and carry no extras, so only the label and
         * icon tell them apart.
         */
        private val USER_ORDER = arrayOf("普通订单", "餐饮订单", "美业订单", "电影订单")
        private val USER_ORDER_ICON = arrayOf(
            R.drawable.ic_shop_bill,
            R.drawable.ic_food_order,
            R.drawable.ic_my_orders,
            R.drawable.ic_movie_orders
        )
        private val USER_ORDER_CLASS = arrayOf(
            OrderActivity::class.java,
            OrderActivity::class.java,
            OrderActivity::class.java,
            OrderActivity::class.java
        )

        /**
         * Maps a ThirdMenu authTag to a native activity. Any tag not listed here falls through to
         * the web wrapper in createThirdMenu.
         */
        private val USER_FOOTER_MAP = mapOf(
            "hehThirdPartyMyLesson" to MyClassActivity::class.java
        )

        /**
         * Index order matters: createGoodsMenu drops indices 0 and 1 when mark is set, and it
         * drops index 0 afterwards when parent is set without mark.
         */
        private val GOODS = arrayOf("分类维护", "发布商品", "商品维护", "抓取商品")
        private val GOODS_ICON = arrayOf(
            R.drawable.ic_goods_class,
            R.drawable.ic_goods_issue,
            R.drawable.ic_goods_maintain,
            R.drawable.ic_goods_grab
        )
        private val GOODS_CLASS = arrayOf(
            GoodsClassActivity::class.java,
            GoodsReleaseActivity::class.java,
            GoodsMaintainActivity::class.java,
            GoodsGrabActivity::class.java
        )

        /**
         * Index 3, the bank-card entry, is the only one that can become a MarkMenu in
         * createShopAssetMenu.
         */
        private val SHOP_ASSET = arrayOf("账单日报表", "收款二维码", "我的卡券", "我的银行卡")
        private val SHOP_ASSET_ICON = arrayOf(
            R.drawable.ic_user_future,
            R.drawable.ic_shop_code,
            R.drawable.ic_shop_card,
            R.drawable.ic_shop_bank
        )
        private val SHOP_ASSET_CLASS = arrayOf(
            BillDayActivity::class.java,
            GatherActivity::class.java,
            CardTicketActivity::class.java,
            BankCardActivity::class.java
        )

        /**
         * mark is a nullable Boolean compared with == true, so both null and false give the plain
         * type-1 entry at index 3. For example, mark = true yields three type-1 IntentMenus
         * followed by one type-0 MarkMenu whose text is "true".
         */
        fun createShopAssetMenu(context: Context?, mark:Boolean?): List<IntentMenu> {
            val list = ArrayList<IntentMenu>()
            SHOP_ASSET.forEachIndexed { index, label ->
                if (index == 3 && mark==true) {
                    // The MarkMenu receives mark.toString(), which is always "true" here because
                    // this branch runs only when mark == true.
                    list.add(MarkMenu(label, SHOP_ASSET_ICON[index], 0, Intent(context, SHOP_ASSET_CLASS[index]),mark.toString(), true))
                } else {
                    list.add(IntentMenu(label, SHOP_ASSET_ICON[index], 1, Intent(context, SHOP_ASSET_CLASS[index])))
                }
            }
            return list
        }

        /**
         * mark is a count. When it is positive, the second entry (index 1) becomes a MarkMenu
         * showing that number. For example, mark = 5 gives a MarkMenu with "5", while mark = 0 or
         * any negative value keeps it a plain type-1 entry.
         */
        fun createFactoryMenu(context: Context?, mark: Int): List<IntentMenu> {
            val list = ArrayList<IntentMenu>()
            FACTORY.forEachIndexed { index, label ->
                if (index==1&&mark>0) {
                    val menu = MarkMenu(label, FACTORY_ICON[index], 0, Intent(context, FACTORY_CLASS[index]),mark.toString(), true)
                    list.add(menu)
                } else {
                    val menu =  IntentMenu(label, FACTORY_ICON[index], 1, Intent(context, FACTORY_CLASS[index]))
                    list.add(menu)
                }
                // Exactly one entry is added per iteration, so at index 2 the list always holds
                // three items and list[2] is the replenishment entry just added.
                if (index==2&&list.size>=3){
                    // Entries 1 and 2 both target CargoOrderActivity. Only these two extras
                    // separate the third entry from the second, which launches with none.
                    list[2].intent?.putExtra("shopType",1)
                    list[2].intent?.putExtra("orderType",9)
                }
            }
            return list
        }

        /**
         * The result depends on custType: "yybb", "tmsw", or any other value (with "jcgx" getting
         * its own first entry). Every path that does not return early then appends the third-party
         * menus and, when info.isWholesaler == 1, a wholesale entry. A null info gives null for
         * every levelId check, so no level-specific shortcut fires.
         */
        fun createUserCenterMenu(
            context: Context?,
            custType: String?,
            info: UserIndexInfo?,
            menus: List<ThirdMenu>?
        ): List<IntentMenu> {
            val arrayList = ArrayList<IntentMenu>()
            // The comparisons are plain string equality, so a null or unrecognised custType goes
            // to the final else branch.
            if (custType == "yybb") {

                // For levelId 139 or 140 the method returns two untitled entries of types 6 and 8.
                // It exits here, skipping the third-party and wholesale entries appended at the
                // end.
                if (info?.levelId == 140 || info?.levelId == 139) {
                    arrayList.add(IntentMenu(type = 6))
                    arrayList.add(IntentMenu(type = 8))
                    return arrayList
                }

                // levelId 138 returns three untitled entries (types 9, 10 and 11), and it also
                // skips everything appended after the branches.
                if (info?.levelId == 138) {
                    arrayList.add(IntentMenu(type = 9))
                    arrayList.add(IntentMenu(type = 10))
                    arrayList.add(IntentMenu(type = 11))
                    return arrayList
                }

                // For the other yybb levels the order is fixed: profile, bill, member (plus the
                // shop-centre entry at level 143), share, favourites, then online service.
                arrayList.add(
                    IntentMenu(
                        "我的资料",
                        R.drawable.ic_user_asset,
                        4,
                        Intent(context, UserInfoActivity::class.java)
                    )
                )
                arrayList.add(
                    IntentMenu(
                        "我的账单",
                        R.drawable.ic_user_bill,
                        4,
                        Intent(context, BillActivity::class.java)
                    )
                )

                // Both branches add the same member entry. Level 143 adds only the extra
                // shop-centre entry, which has no intent.
                if (info?.levelId == 143) {
                    arrayList.add(
                        IntentMenu(
                            "我的会员",
                            R.drawable.ic_user_team,
                            4,
                            Intent(context, MemberActivity::class.java)
                        )
                    )
                    arrayList.add(IntentMenu("商家中心", R.drawable.ic_user_shop, 4))
                } else {
                    arrayList.add(
                        IntentMenu(
                            "我的会员",
                            R.drawable.ic_user_team,
                            4,
                            Intent(context, MemberActivity::class.java)
                        )
                    )
                }

                arrayList.add(
                    IntentMenu(
                        "分享",
                        R.drawable.ic_user_ercode,
                        4,
                        Intent(context, InvitationActivity::class.java)
                    )
                )
                // The menu must exist before createIntent because the call receives it. Its intent
                // field is filled from the result afterwards.
                val intentMenu =
                    IntentMenu(
                        title = "我的收藏",
                        icon = R.drawable.ic_user_collect,
                        type = 4,

                        )
                // The same web base address is used by every MicroWebActivity entry in this file.
                // Only the fragment after "#/" differs between screens.
                val intent = MicroWebActivity.createIntent(
                    context,
                    "https://web.shop.example//mobile2/#/ybcollect",
                    intentMenu
                )
                // Until this assignment the entry's intent is null, so it must run before the menu
                // is added to the list and read by the caller.
                intentMenu.intent = intent
                arrayList.add(intentMenu)
                val intent1 = Intent(context, WebNewsListActivity::class.java)
                intent1.putExtra("sdCode", "help")
                intent1.putExtra("title", "在线客服")
                arrayList.add(IntentMenu("在线客服", R.drawable.ic_user_help, 4, intent1))


            } else if (custType == "tmsw") {

                val intent = Intent(context, GoodsMoreActivity::class.java)

                intent.putExtra("className", "补货")

                val mallIntent = Intent(context, GoodsMoreActivity::class.java)

                mallIntent.putExtra("className", "商城")

                arrayList.add(IntentMenu("补货", R.drawable.ic_user_asset, 4, intent))
                arrayList.add(IntentMenu("商城", R.drawable.ic_user_bill, 4, mallIntent))

                // The invitation entry is left out only when info is non-null, levelId is 147, and
                // account differs from "demoaccount". A null info, any other level, or that one
                // account keeps the entry.
                if (!(info != null&&info.levelId == 147&&(info.account!="demoaccount"))) {
                    arrayList.add(
                        IntentMenu(
                            "邀请码",
                            R.drawable.ic_user_ercode,
                            4,
                            Intent(context, InvitationActivity::class.java)
                        )
                    )
                }

                // The same intent1 variable is reassigned for each WebNewsListActivity entry. A
                // fresh Intent is created each time, so the entries do not share extras.
                var intent1 = Intent(context, WebNewsListActivity::class.java)
                intent1.putExtra("sdCode", "introduce")
                intent1.putExtra("title", "公司介绍")
                arrayList.add(IntentMenu("项目介绍", R.drawable.ic_user_dang, 4, intent1))

                intent1 = Intent(context, WebNewsListActivity::class.java)
                intent1.putExtra("sdCode", "strategy")
                intent1.putExtra("title", "在线攻略")
                arrayList.add(IntentMenu("在线攻略", R.drawable.ic_user_collect, 4, intent1))

                intent1 = Intent(context, WebNewsListActivity::class.java)
                intent1.putExtra("sdCode", "service")
                intent1.putExtra("title", "在线客服")
                arrayList.add(IntentMenu("在线客服", R.drawable.ic_user_smart, 4, intent1))


                // This entry has no intent, so the screen handles it by other means.
                arrayList.add(IntentMenu("消息中心", R.drawable.ic_user_sign, 4))

                val intentMenu =
                    IntentMenu(
                        title = "会员统计",
                        icon = R.drawable.ic_user_smart,
                        type = 4,

                        )
                val statsIntent = MicroWebActivity.createIntent(
                    context,
                    "https://web.shop.example//mobile2/#/tmuser",
                    intentMenu
                )
                intentMenu.intent = statsIntent
                arrayList.add(intentMenu)
                // The shop-centre entry is appended last in the tmsw branch and only when info is
                // present with shopIsShow true.
                if (info!=null&&info.shopIsShow) {
                    arrayList.add(IntentMenu("商家中心", R.drawable.ic_user_shop, 4))
                }


            } else {
                // "jcgx" users get a demand-management web entry as the first item. Every other
                // custType reaching this branch gets a points-goods entry with no intent.
                if (custType == "jcgx") {
                    val intentMenu =
                        IntentMenu(
                            title = "需求管理",
                            icon = R.drawable.ic_user_asset,
                            type = 4,

                            )

                    val demandIntent = MicroWebActivity.createIntent(
                        context,
                        "https://web.shop.example//mobile2/#/jcList",
                        intentMenu
                    )
                    intentMenu.intent = demandIntent
                    arrayList.add(intentMenu)
                } else {
                    // The entries that follow are shared by jcgx and the default customers.
                    arrayList.add(IntentMenu("积分商品", R.drawable.ic_user_asset, 4))
                }
                val groupBuyMenu =
                    IntentMenu(
                        title = "我的拼团",
                        icon = R.drawable.ic_user_group_buy,
                        type = 4,
                    )
                val groupBuyIntent = MicroWebActivity.createIntent(
                    context,
                    "https://web.shop.example//mobile2/#/myGroup",
                    groupBuyMenu
                )
                groupBuyMenu.intent = groupBuyIntent
                arrayList.add(groupBuyMenu)
                arrayList.add(
                    IntentMenu(
                        "我的会员",
                        R.drawable.ic_user_team,
                        4,
                        Intent(context, MemberActivity::class.java)
                    )
                )
                // An anchor user (anchor == 1) gets a live-selling entry without an intent in
                // place of the shop entry.
                if(info?.anchor==1){
                    arrayList.add(IntentMenu("主播带货", R.drawable.ic_user_shop, 4))
                }else{
                    // label and icon are computed before the shopCenter check. Since the entry
                    // below is added only when shopCenter is true, the label actually used is
                    // always "商家中心".
                    val label =  if(info?.shopCenter==true) "商家中心" else "商家入驻"
                    val icon =  if(info?.shopIsShow==true) R.drawable.ic_user_shop else R.drawable.ic_user_shop_g
                    // The intent opens OpenShopActivity only when the shop is shown but
                    // shop_is_open is false. In every other case it stays null, so tapping opens
                    // nothing directly.
                    val intent =
                        if(info?.shopIsShow==true&&info.shop_is_open==false){
                            Intent(context, OpenShopActivity::class.java)
                        }else{
                            null
                        }
                    // Inside this check info is known to be non-null, which is why info.shopIsShow
                    // can be read without a safe call. A shown but closed shop gets isClick true
                    // and the OpenShopActivity intent.
                    if(info?.shopCenter==true) {
                        val menu = IntentMenu(label, icon, 4,intent, isClick = info.shopIsShow)
                        arrayList.add(menu)
                    }
                }

                arrayList.add(
                    IntentMenu(
                        "邀请码",
                        R.drawable.ic_user_ercode,
                        4,
                        Intent(context, InvitationActivity::class.java)
                    )
                )
                arrayList.add(
                    IntentMenu(
                        "浏览记录",
                        R.drawable.ic_user_collect,
                        4,
                        Intent(context, CollectActivity::class.java)
                    )
                )
                arrayList.add(
                    IntentMenu(
                        "购物车",
                        R.drawable.ic_user_car,
                        4,
                        Intent(context, BuyCarActivity::class.java)
                    )
                )
                val intent = Intent(context, HelpActivity::class.java)
                intent.putExtra("type", 1)
                arrayList.add(IntentMenu("客服帮助", R.drawable.ic_user_help, 4, intent))
            }
            // Third-party entries are appended after the custType-specific items but before the
            // wholesale entry, so the wholesale entry is always last when present.
            menus?.let { createThirdMenu(context, it, arrayList) }
            // The == 1 comparison proves info is non-null, so wholesalerId below is read without a
            // safe call.
            if (info?.isWholesaler == 1) {
                val wholesaleMenu =
                    IntentMenu(
                        title = "批发",
                        icon = R.drawable.ic_user_pf,
                        type = 4
                    )
                // wholesalerId is joined onto the query string as-is. A null id would end the
                // string with the text "null".
                val wholesaleIntent = MicroWebActivity.createIntent(
                    context,
                    "https://web.shop.example//mobile2/#/pfOrder?id=" + info.wholesalerId,
                    wholesaleMenu
                )
                wholesaleMenu.intent = wholesaleIntent
                arrayList.add(wholesaleMenu)
            }
            return arrayList
        }

        /**
         * Appends to the caller's list in place, in the order of menus. Every entry uses icon -1
         * and type 5 and takes its logo from authLogoName. A null authName becomes an empty title.
         */
        private fun createThirdMenu(
            context: Context?,
            menus: List<ThirdMenu>,
            arrayList: ArrayList<IntentMenu>
        ) {
            for (menu in menus) {
                // A tag found in USER_FOOTER_MAP opens that activity directly, and continue skips
                // the web wrapper.
                val activityClass = USER_FOOTER_MAP[menu.authTag]
                if (activityClass != null) {
                    arrayList.add(
                        IntentMenu(
                            menu.authName ?: "",
                            -1,
                            5,
                            Intent(context, activityClass),
                            menu.authLogoName
                        )
                    )
                    continue
                }
                // authUrl is inserted after the "#", so it is read as a fragment route. A null
                // authUrl is formatted as the text "null".
                val url = String.format("http://member.test.com/mobile/#%s", menu.authUrl)
                val intent = Intent(context, WarpFragmentActivity::class.java)
                // The type 6 extra and the url are what WarpFragmentActivity receives for every
                // unmapped third-party menu.
                intent.putExtra("type", 6)
                intent.putExtra("url", url)
                arrayList.add(
                    IntentMenu(
                        menu.authName ?: "",
                        -1,
                        5,
                        intent,
                        menu.authLogoName
                    )
                )
            }
        }

        /**
         * Builds the goods-management menu from the GOODS arrays. mark and parent decide which
         * entries are kept and how the release entry is labelled.
         */
        fun createGoodsMenu(
            context: Context?,
            mark: Boolean,
            parent: Boolean
        ): List<IntentMenu> {
            val list = ArrayList<IntentMenu>()
            // with mark only the last two entries are shown
            GOODS.filterIndexed { index, _ ->
                mark && index >= 2 || !mark
            }.forEachIndexed { index, s ->
                val slot = (if (mark) index + 2 else index)
                // After filtering, index restarts at 0, so slot maps it back to the original
                // position to pick the matching class and icon. With mark true, filtered index 0
                // maps to slot 2 (maintenance).
                val clazz = GOODS_CLASS[slot]
                var text = s
                // Only the release entry carries the release_parent extra. Its title becomes
                // "发布厂家商品" when parent is true. With mark set, the release entry is filtered out,
                // so parent has no effect.
                val intent = if (clazz == GoodsReleaseActivity::class.java) {
                    if (parent) text = "发布厂家商品"
                    Intent(context, clazz).apply {
                        putExtra("release_parent", parent)
                    }
                } else {
                    Intent(context, clazz)
                }
                list.add(
                    IntentMenu(
                        text,
                        GOODS_ICON[slot],
                        1,
                        intent
                    )
                )
            }
            // Worked case: mark = false and parent = true builds four entries, then removes the
            // classification entry. The result is the renamed release entry, maintenance and grab,
            // in that order.
            if (parent && !mark) {
                list.removeAt(0)
            }
            return list
        }

        /**
         * Each label is paired with the icon and class at the same index, giving four type-1
         * entries.
         */
        fun createUserOrderMenu(context: Context?): List<IntentMenu> {
            val list = ArrayList<IntentMenu>()
            USER_ORDER.forEachIndexed { index, s ->
                list.add(IntentMenu(s, USER_ORDER_ICON[index], 1, Intent(context,USER_ORDER_CLASS[index])))
            }
            return list
        }

        /**
         * Returns two fixed type-1 entries, table management and food orders, each with its own
         * activity.
         */
        fun createFoodMenu(context: Context?): List<IntentMenu> {
            val list = java.util.ArrayList<IntentMenu>()
            list.add(IntentMenu("桌台管理", R.drawable.ic_food_borad, 1, Intent(context, TableActivity::class.java)))
            list.add(IntentMenu("餐饮订单", R.drawable.ic_food_order, 1, Intent(context, FoodOrderActivity::class.java)))
            return list
        }

        /**
         * Both entries are created without an intent or context, so the caller must handle taps on
         * them.
         */
        fun createHairdrMenu(): List<IntentMenu> {
            val list = java.util.ArrayList<IntentMenu>()
            list.add(IntentMenu("技师管理", R.drawable.ic_food_borad, 1))
            list.add(IntentMenu("美业订单", R.drawable.ic_my_orders, 1))
            return list
        }

        /**
         * Fixed list of type-0 shop entries that does not depend on shop info. The help entry
         * opens HelpActivity with type 2, as the help entry in createShopMenus does.
         */
        fun createShopMenus2(context: Context?): ArrayList<IntentMenu> {
            val list = ArrayList<IntentMenu>()
            list.add(IntentMenu("资产管理", R.drawable.ic_shop_asset, 0, Intent(context, ShopAssetActivity::class.java)))
            list.add(IntentMenu("抓取商品", R.drawable.ic_shop_goods, 0, Intent(context, GrabActivity::class.java)))
            list.add(IntentMenu("销售列表", R.drawable.ic_shop_city, 0, Intent(context, SaleActivity::class.java)))
            list.add(IntentMenu("数据统计", R.drawable.ic_shop_asset, 0, Intent(context, StatisticsActivity::class.java)))
            list.add(IntentMenu("直播预告", R.drawable.ic_shop_setting, 0, Intent(context, LiveNoticeActivity::class.java)))
            val helpIntent = Intent(context, HelpActivity::class.java)
            helpIntent.putExtra("type", 2)
            list.add(IntentMenu("客服帮助", R.drawable.ic_shop_service, 0, helpIntent))
            list.add(IntentMenu("销售列表", R.drawable.ic_shop_addr, 0, Intent(context, SaleActivity::class.java)))
            list.add(IntentMenu("交易统计", R.drawable.ic_shop_city, 0, Intent(context, PartnerActivity::class.java)))
            return list
        }

        /**
         * Builds the shop-centre grid in a fixed sequence: settings, assets, goods, optional food
         * and hairdressing, shared merchants, the third-party data entries, then the groups gated
         * by distribution, shopTypeId 14 and live streaming, and finally export, sales, statistics
         * and help. Untitled type-50 entries are inserted between these groups.
         */
        fun createShopMenus(
            context: Context?,
            info: ShopIndexInfo,
            data: List<ThirdShopMenu>?
        ) : ArrayList<IntentMenu> {
            val list = ArrayList<IntentMenu>()
            list.add(
                IntentMenu(
                    "店铺设置",
                    R.drawable.ic_shop_setting,
                    0,
                    Intent(context, ShopSettingActivity::class.java)
                )
            )
            list.add(
                IntentMenu(
                    "资产管理",
                    R.drawable.ic_shop_asset,
                    0,
                    Intent(context, ShopAssetActivity::class.java)
                )
            )
            // Shop type 14 with isFactory exactly false gets GrabActivity. Every other case,
            // including a null isFactory, opens GoodsManageActivity. Its release_parent extra is
            // true only for type-14 shops that reach this branch.
            if (info.shopTypeId==14&&info.isFactory==false){
                list.add(IntentMenu("商品管理", R.drawable.ic_shop_goods, 0, Intent(context, GrabActivity::class.java)))
            }else{
                // release_parent passes the same type-14 check that createGoodsMenu receives as
                // its parent flag.
                val intent = Intent(context, GoodsManageActivity::class.java)
                intent.putExtra("release_parent",info.shopTypeId==14)
                list.add(IntentMenu("商品管理", R.drawable.ic_shop_goods, 0, intent))
            }
            if (info.isFoodShop) {
                list.add(
                    IntentMenu(
                        "餐饮管理",
                        R.drawable.ic_shop_food,
                        0,
                        Intent(context, FoodManageActivity::class.java)
                    )
                )
            }
            if (info.isHairdressing) {
                list.add(
                    IntentMenu(
                        "美业管理",
                        R.drawable.ic_shop_asset,
                        0,
                        Intent(context, HairdrManageActivity::class.java)
                    )
                )
            }
            // This type-4 menu only serves as the argument to createIntent. The entry actually
            // listed is a new type-0 menu that reuses its intent.
            val shareMenu =
                IntentMenu(
                    "共享商家",
                    R.drawable.ic_user_group_buy,
                    4,
                )
            val shareIntent = MicroWebActivity.createIntent(
                context,
                "https://web.shop.example//mobile2/#/myshare",
                shareMenu
            )
            shareMenu.intent = shareIntent
            // The list gets a separate object, so any changes createIntent makes to shareMenu do
            // not show up on the listed entry.
            list.add(IntentMenu("共享商家", R.drawable.ic_shop_center_share, 0, shareMenu.intent))
            // An untitled type-50 entry follows the shared-merchant entry, the same pattern used
            // after the distribution, card/video, live and sales groups.
            list.add(IntentMenu(type = 50))
            // Every data entry gets the asset icon and type 0. Only the "kpCustomerRecord" tag
            // opens MemberRecordActivity, and every other tag opens ShopAssetActivity.
            data?.forEach {
                if ("kpCustomerRecord" == it.authTag) {
                    list.add(
                        IntentMenu(
                            it.authName,
                            R.drawable.ic_shop_asset,
                            0,
                            Intent(
                                context,
                                MemberRecordActivity::class.java
                            )
                        )
                    )
                }else{
                    list.add(
                        IntentMenu(
                            it.authName,
                            R.drawable.ic_shop_asset,
                            0,
                            Intent(context, ShopAssetActivity::class.java)
                        )
                    )
                }
            }
            // Distribution shops get purchasing and stock entries, followed by their own type-50
            // entry.
            if (info.isDistribution) {
                list.add(
                    IntentMenu(
                        "进货管理",
                        R.drawable.ic_shop_addr,
                        0,
                        Intent(context, DeliveryManageActivity::class.java)
                    )
                )
                list.add(
                    IntentMenu(
                        "商品库存",
                        R.drawable.ic_shop_food,
                        0,
                        Intent(context, GoodsStockActivity::class.java)
                    )
                )
                list.add(IntentMenu(type = 50))
            }

            // Both conditions must hold for the card and video entries: shop type 14, and a
            // non-null webHompage that contains "grHome".
            if(info.shopTypeId==14){
                val webHompage = info.webHompage
                // The null check guards the contains call, so a type-14 shop without a homepage
                // adds nothing here.
                if(webHompage!=null&&webHompage.contains("grHome")){
                    val cardMenu =
                        IntentMenu(
                            "个人名片",
                            R.drawable.ic_user_group_buy,
                            4,
                        )
                    val cardIntent = MicroWebActivity.createIntent(
                        context,
                        "https://web.shop.example//mobile2/#/snews",
                        cardMenu
                    )
                    cardMenu.intent = cardIntent
                    list.add(
                        IntentMenu(
                            "个人名片",
                            R.drawable.ic_shop_setting,
                            0,
                            cardMenu.intent
                        )
                    )

                    val videoMenu =
                        IntentMenu(
                            "推荐视频",
                            R.drawable.ic_user_order_buy,
                            4,
                        )
                    val videoIntent = MicroWebActivity.createIntent(
                        context,
                        "https://web.shop.example//mobile2/#/vdsList",
                        videoMenu
                    )
                    videoMenu.intent = videoIntent
                    list.add(
                        IntentMenu(
                            "推荐视频",
                            R.drawable.ic_shop_center_video,
                            0,
                            videoMenu.intent
                        )
                    )
                    list.add(IntentMenu(type = 50))
                }

            }

            // is_live is compared with 1. Any other value, such as 0, leaves out the live-notice
            // and flow entries and their type-50 entry.
            if (info.is_live==1) {
                list.add(IntentMenu("直播预告", R.drawable.ic_shop_center_live, 0, Intent(context, LiveNoticeActivity::class.java)))
                // Unlike the other web entries, the flow menu keeps the default type 0 and is
                // added to the list itself, so the menu passed to createIntent is the one shown.
                val flowMenu =
                    IntentMenu(
                        "直播流量",
                        R.drawable.ic_shop_center_flow,
                    )
                val flowIntent = MicroWebActivity.createIntent(
                    context,
                    "https://web.shop.example//mobile2/#/flow",
                    flowMenu
                )
                flowMenu.intent = flowIntent
                list.add(flowMenu)
                list.add(IntentMenu(type = 50))
            }

            // Export is shown for any shop whose type is not 14, or whose isFactory is exactly
            // true. A type-14 shop with a null isFactory therefore gets GoodsManageActivity above
            // but no export entry.
            if(info.shopTypeId!=14||info.isFactory==true){
                val exportMenu =
                    IntentMenu(
                        "导出订单",
                        R.drawable.ic_user_group_buy,
                        4,
                    )
                val exportIntent = MicroWebActivity.createIntent(
                    context,
                    "https://web.shop.example//mobile2/#/down",
                    exportMenu
                )
                exportMenu.intent = exportIntent
                list.add(IntentMenu("导出订单", R.drawable.ic_shop_setting, 0, exportMenu.intent))
            }

            list.add(
                IntentMenu(
                    "销售列表",
                    R.drawable.ic_shop_center_bill,
                    0,
                    Intent(context, SaleActivity::class.java)
                )
            )
            list.add(
                IntentMenu(
                    "交易统计",
                    R.drawable.ic_shop_city,
                    0,
                    Intent(context, PartnerActivity::class.java)
                )
            )
            // This type-50 entry separates the sales and trade-statistics pair from the
            // data-statistics and help entries that close the list.
            list.add(IntentMenu(type = 50))
            list.add(
                IntentMenu(
                    "数据统计",
                    R.drawable.ic_shop_center_statistics,
                    0,
                    Intent(context, StatisticsActivity::class.java)
                )
            )
            val helpIntent = Intent(context, HelpActivity::class.java)
            helpIntent.putExtra("type", 2)
            list.add(IntentMenu("客服帮助", R.drawable.ic_shop_service, 0, helpIntent))
            return list
        }

        /**
         * A null balance returns an empty list, whatever wlb holds. Otherwise the method builds
         * AssetMenu rows whose fifth argument is the value shown. Only the card row has an intent.
         */
        fun createAssetMenus(
            context: Context?,
            balance: UserBalance?,
            wlb: WlbBalance?,
            home:String?=null
        ): List<IntentMenu> {
            // Only balance decides whether anything is built. The labels are padded with spaces,
            // presumably to align them on screen.
            if (balance != null) {
                val arrayList = ArrayList<IntentMenu>()
                val cardIntent = Intent(context, CardTicketActivity::class.java)
                cardIntent.putExtra("type", 3)
                // The card count gains one when luckyPoints is positive. For example, salesCardNum
                // 2 with luckyPoints 5 shows "3", and with luckyPoints 0 it shows "2".
                val salesCardNum = if (balance.luckyPoints > 0) {
                    balance.salesCardNum + 1
                } else {
                    balance.salesCardNum
                }
                arrayList.add(AssetMenu("消费金额    ", R.drawable.ic_user_xiao, 0, null,balance.consumePurse.toString()))
                arrayList.add(AssetMenu("现金金额    ", R.drawable.ic_user_xian, 0, null,balance.cashPurse.toString()))
                // The points row is dropped only when home equals "yybbHome". The default null
                // home keeps it.
                if(home!="yybbHome"){
                    arrayList.add(AssetMenu("我的积分    ", R.drawable.ic_user_ji, 0, null,balance.score.toString()))
                }
                arrayList.add(AssetMenu("卡      券    ", R.drawable.ic_user_ka, 0,cardIntent,salesCardNum.toString()))
                // The wlb row is added with a null value, so its amount is not shown through this
                // builder.
                if (wlb != null) {
                    arrayList.add(AssetMenu("蔚  来  币    ", R.drawable.ic_user_future, 0, null,null))
                }
                return arrayList
            }
            return java.util.ArrayList()
        }
        /**
         * A null member returns an empty list. Otherwise it returns two rows showing manageMember
         * and commonMember.
         */
        fun createMemberMenus(
            context: Context?,
            member: UserTeamIndex?
        ): List<IntentMenu> {
            if (member != null) {
                val arrayList = ArrayList<IntentMenu>()
                // Both rows open MemberListActivity. Only the "method" extra tells the list which
                // set of members to load, so the two strings must match what that activity
                // expects.
                val managerIntent = Intent(context, MemberListActivity::class.java)
                managerIntent.putExtra("method","userGetManageMemberInfo")
                arrayList.add(AssetMenu("管理员    ", R.drawable.ic_user_xiao, 0, managerIntent,member.manageMember))
                val memberIntent = Intent(context, MemberListActivity::class.java)
                memberIntent.putExtra("method","userGetCommonMemberInfo")
                arrayList.add(AssetMenu("普通会员", R.drawable.ic_user_xian, 0, memberIntent,member.commonMember))
                return arrayList
            }
            return java.util.ArrayList()
        }

    }
}
