/*
 * Maps each backend method name to the Gson type its envelope's data is parsed into.
 * OkHttpUtil.parse uses it to build Response<T> for the item's method. The table is built once, on
 * the first lookup. Several methods can share one type. A method given two types would keep the
 * one put last, since put overwrites.
 */
package com.zennoren.apk.xcnet.http

import com.google.gson.reflect.TypeToken
import com.zennoren.apk.xcnet.bean.*
import java.lang.reflect.Type

/**
 * The type each method's data is parsed to. Methods not listed keep their data as plain JSON
 * values (maps, lists, strings, doubles).
 */
object HttpTypes {

    /**
     * The anonymous TypeToken subclass keeps the full generic type, such as List<ThirdMenu> or
     * PageData<List<SourceInfo>>, which a plain Class cannot express.
     */
    private inline fun <reified T> type(): Type = object : TypeToken<T>() {}.type

    private val TYPES: Map<String, Type> by lazy {
        val map = HashMap<String, Type>()
        // Local helper that registers the same type under each of the given method names.
        fun put(type: Type, vararg methods: String) = methods.forEach { map[it] = type }
        put(type<LoginWx>(), "wx_login_app", "registerWx", "imPwd")
        put(type<String>(), "register", "qryCustType", "userGetRealNameWithAddBank")
        put(type<InitHomePage>(), "getHomePageByWebId")
        put(type<UserIndexInfo>(), "userGetMyIndexInfo", "userGetMyIndexInfo2")
        put(type<UserCustInfo>(), "userGetBaseInfo")
        put(type<RealNameInfo>(), "userGetRealName")
        put(type<Boolean>(), "userGetApplyShopProgress", "shopGetPartner")
        put(type<SignInfo>(), "signInfo")
        put(type<List<ThirdMenu>>(), "getUserRelatedAllThirdPartyMenu")
        put(type<List<ThirdShopMenu>>(), "getUserRelatedAllThirdPartyShopMenu")
        put(type<UploadImage>(), HttpItem.UPLOAD_IMAGE)
        put(type<WithdrawCash>(), "userGetWithdrawCashList", "shopGetWithdrawCashList")
        put(type<List<WalletItem>>(), "walletCardList", "shopWalletList")
        put(type<PageData2<TransLogItem>>(), "myCustBillListPage", "myShopBillListPage")
        put(type<List<TransLogItem>>(), "shopOrderBillList")
        put(type<UserBalance>(), "userGetBalanceList2")
        put(type<List<CardTicket>>(), "custCardGroupedList2", "shopGetExpenseCardList")
        put(type<Int>(), "factDisOrderCounts")
        put(type<List<GoodsTypeChilds>>(), "shopGetGoodsTypeList")
        put(type<FactoryInfo>(), "getFactoryInfo")
        put(type<List<ShopInClass>>(), "getClassListByFactory", "shopGetPcShopInClassList", "shopGetShopInClassList")
        put(type<SourceInfo>(), "getGoodsInfoById", "getSourceDetailBySrcId", "yyVita", "ptDetail", "loongVideo", "loongPlan", "vodInfo")
        put(type<AddressInfo>(), "userGetDefaultAddress")
        put(type<PayData>(), "createPay")
        put(type<PageData2<OrderList>>(), "orderListPageByBuyer", "orderListPageBySaler")
        put(type<OrderList>(), "orderDetailByBuyer", "orderDetailBySaler", "getOrderFormOptions")
        put(type<List<HelpQuestion>>(), "publicGetFrequentlyAskedQuestionTypeList")
        put(type<HelpQuestion>(), "publicGetFrequentlyAskedQuestionSecondaryList")
        put(type<HelpQuestionItem>(), "publicGetFrequentlyAskedQuestion")
        put(type<PageData<List<HelpMyItem>>>(), "ShopGetLeaveMessage")
        put(type<ShopIndexInfo>(), "shopGetMyIndexInfo2")
        put(type<PageData<List<PartnerInfo>>>(), "partnerList", "effectList")
        put(type<PageData<List<SourceInfo.PickUpInfo>>>(), "pickeds")
        put(type<ShopHomeInfo>(), "getShopInfoByWebId", "shopGetPcBaseInfo")
        put(type<LiveNotice>(), "forecastDetails")
        put(type<SourceInfo>(), "getGoodsDetail")
        put(type<List<AddressInfo>>(), "userAddressList")
        put(type<List<BankInfo>>(), "userBankList", "shopBankList")
        put(type<PageData<List<SourceInfo>>>(), "shopGoodsList", "newsList")
        put(type<PageData<List<ShopHomeInfo>>>(), "nearbyShopList", "userCollectShopList")
        put(type<List<GoodsSpike>>(), "shopSeckillList")
        put(type<UserTeamIndex>(), "userGetTeamIndex")
        put(type<PageData<List<UserIndexInfo>>>(), "userGetManageMemberInfo", "userGetCommonMemberInfo")
        put(type<PageData<List<CxcLogItem>>>(), "shopVisitLogList")
        map
    }

    /**
     * The lookup is an exact, case-sensitive string match. A name that differs even in case falls
     * back to Any.
     */
    fun typeOf(method: String): Type = TYPES[method] ?: Any::class.java
}
