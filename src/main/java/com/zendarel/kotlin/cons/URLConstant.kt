/*
 * Holds the app's fixed web addresses as compile-time string constants: site roots, hash-routed
 * pages of the mobile web front end, and image locations. Entries containing %s or %d are
 * templates filled with String.format, where arguments fill the slots in order. Entries ending in
 * '=' take a value appended by concatenation. The rest are used as written.
 */
package com.zendarel.kotlin.cons

object URLConstant {

    const val WWW_URL = "https://www.portal.example/"
    const val LOGO_DEFAULT = "https://member.portal.example/static/images/userLogo_default.gif"
    /**
     * Two %s slots take the parent's id, then the name. String.format inserts them verbatim, so an
     * '&' or '#' inside the name would split the query or the route.
     */
    const val REGISTER_URL = "https://www.portal.example/mobile/#/register?parentId=%s&parentName=%s"
    /**
     * Same template as REGISTER_URL with a fixed from=yybb parameter after it, so it is formatted
     * with the same two arguments.
     */
    const val REGISTER_YYBB_URL = "https://www.portal.example/mobile/#/register?parentId=%s&parentName=%s&from=yybb"
    const val UPDATE_URL = "https://web.portal.example/xcWeb/apppackage/updateApkPath"
    const val YB_SIGN = "https://web.portal.example//mobile2/#/ybsign"
    const val YB_BBS = "https://web.portal.example//mobile2/#/ybBBs"
    const val YB_SIGNS = "https://web.portal.example//mobile2/#/ybsigns"
    const val YB_ORDER = "https://web.portal.example//mobile2/#/ybuOrder"
    const val YB_SORDER = "https://web.portal.example//mobile2/#/ybsOrder"
    const val YB_DATE = "https://web.portal.example//mobile2/#/ybdate"
    const val YB_CLOCK = "https://web.portal.example//mobile2/#/ybclock?type=1"
    const val YB_COLLECT = "https://web.portal.example//mobile2/#/ybcollect"

    /**
     * 分红余额
     */
    const val YD_FENHONG ="https://member.portal.example//mobile/#/userBillYida?wtId=178&title=%E5%88%86%E7%BA%A2%E4%BD%99%E9%A2%9D&balance="

    /**
     * 积分
     */
    const val YD_JIFEN ="https://member.portal.example//mobile/#/userBillYida?wtId=177&title=%E7%A7%AF%E5%88%86&balance="

    /**
     * 奖金
     */
    const val YD_JIANGJIN="https://member.portal.example//mobile/#/userBillYida?wtId=179&title=%E5%A5%96%E9%87%91&balance="


    /**
     * The YD_ addresses above and ACTIVITIES below already hold percent-escaped text, so their
     * value is appended after the trailing '='. Passing them through String.format would read
     * sequences such as %E5 as format specifiers and throw.
     */
    const val YB_WORK_1 = "https://web.portal.example//mobile2/#/ybwork?type=1"
    //拼多多URL
    const val PDD_MYGROUP = "https://web.portal.example//mobile2/#/myGroup"

    /**
     * The id is concatenated after id=, e.g. USERHELPPROBLEM + 12 ends in userHelpProblem?id=12.
     */
    const val USERHELPPROBLEM = "https://member.portal.example//mobile/#/userHelpProblem?id="

    const val TM_USER = "https://web.portal.example//mobile2/#/tmuser"

    const val YB_RELE = "https://web.portal.example//mobile2/#/ybRele"
    const val GR_SNEWS = "https://web.portal.example//mobile2/#/snews"
    const val GR_VDSLIST = "https://web.portal.example//mobile2/#/vdsList"

    const val GR_SVIDEO = "https://web.portal.example//mobile2/#/svideo"
    /**
     * 我的流量 地址
     */
    const val MY_FLOW = "https://web.portal.example//mobile2/#/flow"
    /**
     * 我的分享
     */
    const val MY_SHARE = "https://web.portal.example//mobile2/#/myshare"
    const val HOME_URL = "https://web.portal.example/mobile/#/%s?webId=%s"
    /**
     * 资讯详情地址
     */
    const val INFO_URL = "https://web.portal.example/mobile/#/InfoDetailTwo?srcId=%d"
    /**
     * %d accepts only integral numbers such as Int or Long; a String id makes String.format throw
     * IllegalFormatConversionException.
     */
    const val GOODS_URL = "https://web.portal.example/mobile2/#/goods?id=%d&bType=2"
    /**
     * 秒杀活动
     */
    const val SECKILL_URL = "https://web.portal.example/mobile/#/netSecKillDetail?seckillId=%d&srcId=%d"
    /**
     * %s takes any value through its toString, so the order id may be a number or text.
     */
    const val SCAN_REPAIR="https://shop.portal.example/mobile/#/shopRepairScan?orderId=%s"
    /**
     * 活动页面
     */
    const val ACTIVITIES= "https://web.portal.example/mobile/#/InfoListTwo?sdCode=activities&sdName=%E6%B4%BB%E5%8A%A8&webId="
    const val JC_LIST = "https://web.portal.example//mobile2/#/jcList"
    /**
     * 优惠券
     */
    const val COUPON_URL="https://member.portal.example/mobile/#/userCoupon?id=%s"
    /**
     * 马上收款
     */
    const val GATHER_URL="https://web.portal.example/mobile2/#/smpay?id=%s"
    /**
     * 视频界面
     */
    const val VDLIST="https://web.portal.example/mobile2/#/vdList?sdCode=videos&sdName=视频&webId="
    /**
     * Has no placeholder; the value is concatenated after wid=.
     */
    const val XGT="https://web.portal.example/mobile2/#/xgtList?wid="

    const val PF_LIST = "https://web.portal.example//mobile2/#/pfOrder?id="
    /**
     * Two %d slots, id then wid: String.format(FORECAST_DETAILS, 5, 3) ends in liveD?id=5&wid=3.
     */
    const val FORECAST_DETAILS = "https://web.portal.example/mobile2/#/liveD?id=%d&wid=%d"

    /**
     * The x-oss-process query asks the image server for a copy resized to width 1242.
     */
    const val HHR_LOGO = "https://images.portal.example/userfiles/10000000000/defaultImg/473c4ebce3a64460a9d1717d5474e55f.jpg?x-oss-process=image/resize,w_1242"
    const val YQYSJ_LOGO="https://web.portal.example/mobile/static/images/Yqysj/Yqysj_banner.jpg"
    const val YKWL_LOGO="https://web.portal.example/mobile/static/images/ykwl/bnn.jpg"

    const val YGST_LOGO="https://web.portal.example/mobile/static/images/Ygst/bnn.jpg"

    /**
     * 分类列表原始图标
     */
    const val CLASS_ICO_DEF = "https://web.portal.example/mobile/static/images/netNearby/netNearbyShop_.png"
    /**
     *订单外链
     */
    const val ORDER_OUT="https://web.portal.example//mobile2/#/down"

    /**
     * 直播页面外链
     */
    const val LIVE_ROOM="https://web.portal.example//mobile2/#/liveRooms?id=%s"
    /**
     * 三个域名
     */
    const val SHOP_HOST = "https://shop.portal.example/"
    /**
     * Each host ends with '/', so a relative path can be appended without adding a separator.
     */
    const val MEMBER_HOST = "https://member.portal.example/"
    const val WEB_URL = "https://web.portal.example/"
    /**
     * 外链地址
     */
    const val MOVIE_URL = "https://movie.portal.example/"
    /**
     * Same integral-only %d rule as GOODS_URL.
     */
    const val P_GOODS_URL = "https://web.portal.example/mobile2/#/pGoods?id=%d"

}
