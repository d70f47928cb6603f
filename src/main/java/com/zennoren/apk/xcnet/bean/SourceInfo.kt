package com.zennoren.apk.xcnet.bean

import android.annotation.SuppressLint
import android.os.Parcelable
import android.text.Html
import android.text.TextUtils
import com.zennoren.apk.xcnet.bean.face.IGoods
import com.zennoren.apk.xcnet.bean.face.INews
import com.zennoren.apk.xcnet.share.IShareParam
import com.zennoren.apk.xcnet.util.CxcAppUtil
import com.zennoren.apk.xcnet.widget.VerticalScrollTextView
import com.zendarel.kotlin.util.DateUtil
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize builds the Parcelable code from the primary constructor properties. isApply has no
 * default, so every caller must pass it. The JvmName renames on isRedPacket, isApply and isLogin
 * move the generated accessors aside, so the explicit isX()/setX() functions below can use those
 * JVM names.
 */
@SuppressLint("ParcelCreator")
@Parcelize
open class SourceInfo(var agentProfit: Int = 0,
        var infoId: Int = 0,
        var srcId: Int = 0,
        var webId: Int = 0,
        var infoTitle: String? = "",
        var infoSummary: String? = "",
        var infoPic: Int = 0,
        private var isDelete: Int = 0,

        var infoContent: String? = "",
        var viewTimes: Int = 0,
        var picPath: String? = "",
        var editTime: Long = 0,
        var createTime: Long = 0,

        var goodsId: String? = null,
        var shopId: String? = null,
        var goodsName: String? = null,
        var goodsModel: Int = 0,
        private var goodsPrice: Double = 0.0,
        var marketPrice: Double = 0.0,
        var scorePrice: Int = 0,
        var sortNo: Int = 0,
        var onsaleTime: Long = 0,
        private var isOnsale: Int = 0,
        var goodsNums: Int = 0,
        var goodsStock: Int = 0,
        var limitNums: Int = 0,
        var keyword: String? = null,
        var goodsTypeId: Int = 0,
        var goodsVersion: Int = 0,
        var lastTime: Long = 0,
        var sourceGoodid: String? = null,
        var goodsUnits: String? = null,
        private var isCatchshow: Int = 0,
        var goods_nums_extra: Int = 0,
        var picId: Int = 0,
        @get:JvmName("isRedPacketValue") @set:JvmName("setRedPacketValue") var isRedPacket: Int = 0,
        var userId: String? = null,
        var goodsDetails: String? = null,
        var goodsAgoId: String? = null,
        var goodsProfit: Int = 0,
        var cashBack: Int = 0,
        private var distribute: Int = 0,
        var platformProfit: Int = 0,
        var groupDividens: Int = 0,
        var goods_has_distribution: Int = 0,
        var shop_in_class_id: Int = 0,
        var mobile: Boolean = false,
        var shop: ShopHomeInfo? = null,
        var classIds: String? = null,
        var shop_name: String? = null,
        var cartAble: Int = 0,
        var redcard_rate: Int = 0,
        var picList: List<SourceInfoPic>? = null,
        var goods_attribute: GoodsAttribute? = null,
        @get:JvmName("isApplyValue") @set:JvmName("setApplyValue") var isApply: Int,
        var goodsSeckill: GoodsSpike? = null,
        var goodsSourceurl: String? = null,
        var card1_support: Int = 0,
        var distributions: List<Distributions>? = null,
        var goodsTypeIds: Array<Int?>? = null,
        var platform_profit: Int = 0,
        var content: String? = null,
        var cover: String? = null,
        var duration: String? = null,
        var freightId: Int = 0,
        var file_size: String? = null,
        var id: Int = 0,
        var src_id: Int = 0,
        var title: String? = null,
        @get:JvmName("isLoginValue") @set:JvmName("setLoginValue") var isLogin:Int?=null,
        var freight: FreightInfo? = null,
        var pickedUp: PickUpInfo? = null)
    : CxcAppUtil.IStartShop, INews, IShareParam, IGoods, VerticalScrollTextView.IScrollModel<SourceInfo> ,Parcelable{
    // Formats with two decimals in the default locale, for example 12.5 gives "12.50".
    override fun getGoodsMenPrice(): String {
        return String.format("%.2f",marketPrice)
    }

    // Only the value 1 counts as free; 0, 2 or any other value returns false.
    override fun isFree(): Boolean = card1_support == 1

    // The raw Double is read here because getGoodsPrice() is taken by the interface, which returns
    // a formatted String.
    fun getGoodsPrice_2(): Double = goodsPrice
    // Renamed because this property's getter would otherwise share the JVM signature of
    // getGoodsPrice_2() above.
    @get:JvmName("goodsPrice2Value") val goodsPrice_2: Double get() = goodsPrice
    fun setGoodsPrice(goodsPrice: Double) {
        this.goodsPrice = goodsPrice
    }

    // Read-only view of the private distribute field; the setter is separate.
    val distribute_2: Int get() = distribute
    fun setDistribute(distribute: Int) {
        this.distribute = distribute
    }

    // These flags are raw Ints, not Booleans, so callers compare the returned values themselves.
    fun isDelete(): Int = isDelete
    fun setDelete(isDelete: Int) {
        this.isDelete = isDelete
    }

    fun isOnsale(): Int = isOnsale
    fun setOnsale(isOnsale: Int) {
        this.isOnsale = isOnsale
    }

    fun isCatchshow(): Int = isCatchshow
    fun setCatchshow(isCatchshow: Int) {
        this.isCatchshow = isCatchshow
    }

    fun isRedPacket(): Int = isRedPacket
    fun setRedPacket(isRedPacket: Int) {
        this.isRedPacket = isRedPacket
    }

    fun isApply(): Int = isApply
    fun setApply(isApply: Int) {
        this.isApply = isApply
    }

    // Returns null when the constructor was not given a value.
    fun isLogin():Int? = isLogin

    fun setLogin(isLogin:Int?){
        this.isLogin = isLogin
    }

    // GoodsDetailFragment reads these properties in getter form.
    @JvmName("goodsSeckillCall") fun getGoodsSeckill() = goodsSeckill
    // Each JvmName differs from the getter the compiler makes for the property, for example
    // getScorePrice; without the rename the two would clash.
    @JvmName("scorePriceCall") fun getScorePrice() = scorePrice
    @JvmName("goodsNumsExtraCall") fun getGoods_nums_extra() = goods_nums_extra
    @JvmName("card1SupportCall") fun getCard1_support() = card1_support
    @JvmName("redcardRateCall") fun getRedcard_rate() = redcard_rate
    @JvmName("goodsNameCall") fun getGoodsName() = goodsName
    @JvmName("pickedUpCall") fun getPickedUp() = pickedUp
    @JvmName("goodsSourceurlCall") fun getGoodsSourceurl() = goodsSourceurl

    // Maps goodsModel to a label: 1 is cash goods, 2 is points goods, 7 is consumer-card goods.
    // Any other value, for example 3, gets the unknown-type label.
    fun getGoodModeString(): String {
        return when (goodsModel) {
            1 -> "现金商品"
            2 -> "积分商品"
            7 -> "消费卡商品"
            else -> "未知商品类型"
        }
    }

    override fun getSrcid(): Int = srcId

    override fun getShareCover(): String? = picPath

    override fun getShareTitle(): String? {
        // A null or empty goodsName falls back to infoTitle, which may itself be null.
        return if (TextUtils.isEmpty(goodsName)) infoTitle else goodsName
    }

    override fun isHot(): Boolean = false

    override fun getShareDetails(): String? {
        // Strips markup from infoContent when it has text, otherwise from goodsDetails, where null
        // is treated as an empty string.
        return if (!TextUtils.isEmpty(infoContent)) {
            Html.fromHtml(infoContent)?.toString()
        } else Html.fromHtml(goodsDetails ?: "")?.toString()
    }

    val goodsDetailsHtml: String get() {
        // The inline style caps images at the page width so wide pictures in the details scale
        // down.
        return "<html><head><style>img{max-width: 100%; width:auto; height: auto;}</style></head><body>$goodsDetails</body></html>"
    }

    override fun getShareUrl(): String {
        // Uses the same goodsName test as getShareTitle: a goods record shares its quick-code
        // link, and an info record shares an info-detail link built from srcId.
        return if (!TextUtils.isEmpty(goodsName)) getQuickCode() else String.format("https://web.mallhost.example/mobile/#/InfoDetailTwo?srcId=%d", srcId)
    }

    // A null goodsId becomes an empty string.
    override fun getGoodsIds(): String = goodsId ?: ""

    override fun getRedPackRate(): Int = 0
    // getRedPackRate always returns 0 here, so this text always shows 0. The doubled %% prints a
    // literal percent sign.
    override fun formatRedPackRate(): String {
        return String.format("红包卡抵扣%d%%", getRedPackRate())
    }

    // The news accessors map the info fields and turn null into an empty string.
    override fun getNewsCover(): String = picPath ?: ""
    override fun getNewsTitle(): String = infoTitle ?: ""
    override fun getNewsContent(): String = infoSummary ?: ""
    override fun getNewsTime(): String = DateUtil.format(createTime, "yyyy-MM-dd HH:mm:ss")
    override fun getNewsHtml(): String = infoContent ?: ""
    override fun getNewsView(): Int = viewTimes
    override fun getNewsSrcId(): Int = srcId
    override fun getGoodsTitle(): String = goodsName ?: ""
    override fun getGoodsCover(): String = picPath ?: ""
    // Passes both the cash price and the score price to the shared formatter.
    override fun getGoodsPrice(): String = CxcAppUtil.formatPrice(goodsPrice, scorePrice)
    override fun getGoodsSales(): String = goodsNums.toString()
    override fun isCapture(): Boolean {
        // True for any sourceGoodid other than the string "-1", null included.
        return (sourceGoodid != "-1")
    }

    override fun getGoodsInventory(): String = goodsStock.toString()

    override fun getScrollTitle(): String = infoTitle ?: ""
    // The record is its own scroll payload, so a tap handler gets the full item back.
    override fun getScrollData(): SourceInfo = this

    // Renamed so this property's getter does not clash with getQuickCode() below.
    @get:JvmName("quickCodeValue") val quickCode: String get() = getQuickCode()
    // A seckill link is chosen only when goodsSeckill exists and its id is not 0. For example, id
    // 5 and srcId 9 give seckillId=5&srcId=9. Otherwise the goods link is built from srcId with
    // bType=2.
    fun getQuickCode(): String {
        if(goodsSeckill!=null){
            if (goodsSeckill?.id != 0) return String.format("https://web.mallhost.example/mobile/#/netSecKillDetail?seckillId=%d&srcId=%d", goodsSeckill?.id, srcId)
        }
        return String.format("https://web.mallhost.example/mobile2/#/goods?id=%d&bType=2", srcId)
    }

    // All four home properties read from the nested shop and are null when shop is null.
    override val homePage: String? get() {
        return shop?.webHomepage
    }

    override val homeLogo: String? get() {
        return shop?.logoPicpath
    }

    override val homeName: String? get() {
        return shop?.shopName
    }

    override val homeURL: String? get() {
        return shop?.toWebURL()
    }

    override fun toString(): String {
        // Lists only the numeric and flag fields. contentToString prints "null" when goodsTypeIds
        // is null.
        return "SourceInfo(infoId=$infoId, srcId=$srcId, webId=$webId, infoPic=$infoPic, isDelete=$isDelete, viewTimes=$viewTimes, goodsModel=$goodsModel, scorePrice=$scorePrice, sortNo=$sortNo, isOnsale=$isOnsale, goodsNums=$goodsNums, goodsStock=$goodsStock, limitNums=$limitNums, goodsTypeId=$goodsTypeId, goodsVersion=$goodsVersion, isCatchshow=$isCatchshow, goods_nums_extra=$goods_nums_extra, picId=$picId, isRedPacket=$isRedPacket, goodsProfit=$goodsProfit, cashBack=$cashBack, distribute=$distribute, platformProfit=$platformProfit, groupDividens=$groupDividens, goods_has_distribution=$goods_has_distribution, shop_in_class_id=$shop_in_class_id, cartAble=$cartAble, redcard_rate=$redcard_rate, card1_support=$card1_support, goodsTypeIds=${goodsTypeIds.contentToString()}, platform_profit=$platform_profit)"
    }

    @SuppressLint("ParcelCreator")
    @Parcelize
    class FreightInfo(var freight: Double = 0.0,
                             var shipAddress: String? = null,
                             var name: String? = null):Parcelable

    @SuppressLint("ParcelCreator")
    @Parcelize
    class PickUpInfo(var distance: Double = 0.0,
                            var status: Int = 0,
                            var id: Int = 0,
                            var addresss: String? = null,
                            var name: String? = null,
                            var account: String? = null,
                            var phone: String? = null,
                            var def: Int=0,
                            var lat:Double = 0.0,
                            var lng:Double=0.0,
                            var pic: String? = null):Parcelable {
        // Also called in getter and setter form.
        @JvmName("nameCall") fun getName() = name
        /**
         * Renamed for the same reason as getName above: the property already creates a getter with
         * this JVM name.
         */
        @JvmName("addresssCall") fun getAddresss() = addresss
        @JvmName("distanceCall") fun getDistance() = distance
        /**
         * Renamed because var def already generates setDef(Int).
         */
        @JvmName("setDefCall") fun setDef(def: Int) {
            this.def = def
        }
    }

}
