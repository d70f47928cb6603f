/*
 * Exercises the merchant, sales, member and sharing screens under Robolectric, reaching views by
 * their visible text wherever it can. The helpers walk the whole view tree of an activity or a
 * dialog. find returns the first shown TextView with exact text, tap climbs to its nearest
 * clickable ancestor and settles, and see and gone wait until a text appears or vanishes anywhere.
 * Server state is arranged first with call, which sends the stored token, so a login must come
 * before it. Activities that a screen starts are read back from its shadow and often rebuilt to
 * continue the flow.
 */
package com.zennoren.apk.xcnet.merchant

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ListView
import android.widget.EditText
import android.widget.TextView
import com.zennoren.apk.xcnet.AppTest
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.activity.*
import com.zennoren.apk.xcnet.bean.PayData
import com.zennoren.apk.xcnet.fragment.ShareFragment
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

class MerchantTest : AppTest() {

    /**
     * Extras keep their type only for Int and Boolean; anything else is stored as its String form.
     * So "srcId" to "401" reaches the activity as a String, while "type" to 2 arrives as an Int.
     */
    private fun <T : Activity> open(c: Class<T>, vararg extras: Pair<String, Any>) = Robolectric.buildActivity(c, Intent(app, c).apply {
        extras.forEach { (k, v) -> when (v) { is Int -> putExtra(k, v); is Boolean -> putExtra(k, v); else -> putExtra(k, v.toString()) } }
    }).setup().get()

    /**
     * Anything that is not an Activity is cast to Dialog, so only those two kinds may be given to
     * the text helpers.
     */
    private fun root(a: Any): View = if (a is Activity) a.window.decorView else (a as Dialog).window!!.decorView
    /**
     * Pre-order flattening: a view comes first, then each child subtree in order, so firstOrNull
     * in find returns the earliest match in tree order.
     */
    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
    /**
     * This is a substring match, unlike find and tap, which need the whole text to be equal.
     */
    private fun shows(a: Any, s: String) = texts(root(a)).any { it.contains(s) }
    private fun see(a: Any, vararg s: String) = s.forEach { x -> waitFor(x) { shows(a, x) } }
    private fun gone(a: Any, s: String) = waitFor("no $s") { !shows(a, s) }
    /**
     * Hidden views are skipped, so a label on a page that is not shown cannot be matched.
     */
    private fun find(a: Any, s: String) = all(root(a)).firstOrNull { it is TextView && it.isShown && it.text.toString() == s }
    /**
     * Labels often sit as plain TextViews inside a clickable row. Climbing parents until one is
     * clickable sends the click where a user's finger would land, and the 300 ms settle gives the
     * result time to show.
     */
    private fun tap(a: Any, s: String) {
        waitFor(s) { find(a, s) != null }
        var v = find(a, s)!!
        while (!v.isClickable) v = v.parent as View
        v.performClick()
        settle(300)
    }
    private fun type(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)
    /**
     * The search runs through the IME search action on base_ed_search unless another field id is
     * given.
     */
    private fun search(a: Activity, s: String, id: Int = R.id.base_ed_search) = a.findViewById<EditText>(id).run { setText(s); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
    private fun next(a: Activity) = shadowOf(a).nextStartedActivity
    private fun dialog() = ShadowDialog.getLatestDialog()
    /**
     * The caller's pairs come after the token in the map, so a pair named token would replace it.
     * Only the data part of the answer is returned.
     */
    private fun call(m: String, vararg p: Pair<String, Any?>) = request(m, mapOf("token" to prefs.getString("token", ""), *p)).data

    /**
     * Creates an order for srcId 402 as the buyer, pays it from the wallet with the pay password,
     * then switches to the shop owner. Later screens therefore see exactly one paid order.
     */
    private fun paidOrder() {
        login(BUYER)
        val pay = call("createPay", "orderNo" to call("createOrder", "srcId" to 402)) as PayData
        call("callbackWallet", "payNo" to pay.payNo, "payPwd" to "123456")
        login(SHOP_OWNER)
    }

    /**
     * The release form counts as loaded once its stock field has been filled.
     */
    private fun release(vararg extras: Pair<String, Any>) = open(GoodsReleaseActivity::class.java, *extras).also { a ->
        waitFor("form") { a.findViewById<EditText>(R.id.ed_goods_stock).text.isNotEmpty() }
    }
    /**
     * Choosing takes two taps in the dialog: the item, then the confirm button.
     */
    private fun pick(a: Activity, id: Int, s: String) {
        a.findViewById<View>(id).performClick()
        tap(dialog(), s)
        tap(dialog(), "确定")
    }
    /**
     * Taps "+" and answers the picker request with a 64-byte temp file under
     * extra_result_selection, as if one image had been chosen.
     */
    private fun photo(a: Activity) {
        tap(a, "+")
        val f = File.createTempFile("img", ".jpg").apply { writeBytes(ByteArray(64) { 7 }) }
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK,
                Intent().putParcelableArrayListExtra("extra_result_selection", arrayListOf(Uri.fromFile(f))))
    }
    private fun submit(a: Activity) = a.findViewById<View>(R.id.bt_submit).performClick()

    @Test
    fun goodsManageMenuFollowsShopKind() {
        login(SHOP_OWNER)
        val a = open(GoodsManageActivity::class.java)
        see(a, "分类维护", "发布商品", "商品维护", "抓取商品")
        tap(a, "发布商品")
        // The default of true makes the assert fail when the extra is missing, so false must
        // really be sent.
        assertFalse(next(a).getBooleanExtra("release_parent", true))
        // With release_parent true, only the factory release entry is offered and class
        // maintenance is hidden. For account ...04, only maintenance and fetch are shown.
        val p = open(GoodsManageActivity::class.java, "release_parent" to true)
        see(p, "发布厂家商品")
        assertFalse(shows(p, "分类维护"))
        login("13800000004")
        val m = open(GoodsManageActivity::class.java)
        see(m, "商品维护", "抓取商品")
        assertFalse(shows(m, "发布商品") || shows(m, "分类维护"))
    }

    @Test
    fun foodHairdrAndDeliveryMenus() {
        login(SHOP_OWNER)
        val f = open(FoodManageActivity::class.java)
        tap(f, "桌台管理")
        assertEquals(TableActivity::class.java.name, next(f).component!!.className)
        val h = open(HairdrManageActivity::class.java)
        tap(h, "技师管理")
        // The technician entry starts no activity.
        assertNull(next(h))
        paidOrder()
        val d = open(DeliveryManageActivity::class.java)
        see(d, "进货管理", "共享仓管理", "进货订单")
        // The badge "1" counts the order paid in paidOrder.
        waitFor("badge") { find(d, "1") != null }
        tap(d, "补货订单")
        // Replenishment orders are opened with orderType 9.
        assertEquals(9, next(d).getIntExtra("orderType", 0))
    }

    @Test
    fun publishedGoodsIsListed() {
        login(SHOP_OWNER)
        val a = release()
        pick(a, R.id.tv_goods_class, "干货")
        pick(a, R.id.tv_shop_class, "山货")
        // The shop class label joins parent and child with two spaces.
        assertEquals("本地特产  山货", a.findViewById<TextView>(R.id.tv_shop_class).text.toString())
        type(a, R.id.ed_goods_name, "安吉白茶")
        type(a, R.id.ed_goods_price, "88")
        photo(a)
        submit(a)
        // A good save finishes with RESULT_OK. The goods list of webId 1, filtered by the chosen
        // class, then shows the new name.
        waitFor("saved") { a.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        see(open(GoodsMoreActivity::class.java, "webId" to "1", "className" to "山货"), "安吉白茶")
    }

    @Test
    fun releaseRefusesIncompleteForms() {
        login(SHOP_OWNER)
        val a = release()
        // refused submits and compares the latest toast with a string resource. Each step fills
        // one more field and expects the next refusal in order: name, shop type, goods class,
        // pictures, price, then the tichen check.
        fun refused(id: Int) { submit(a); assertEquals(app.getString(id), ShadowToast.getTextOfLatestToast()) }
        refused(R.string.goods_name_null)
        type(a, R.id.ed_goods_name, "白茶")
        refused(R.string.shop_typenull)
        // Confirming the class dialog with nothing chosen is refused and leaves that dialog open,
        // so the next two taps work in it.
        a.findViewById<View>(R.id.tv_shop_class).performClick()
        tap(dialog(), "确定")
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast())
        tap(dialog(), "山货")
        tap(dialog(), "确定")
        refused(R.string.goods_class_null)
        pick(a, R.id.tv_goods_class, "干货")
        refused(R.string.pic_list_null)
        photo(a)
        refused(R.string.goods_price_error)
        type(a, R.id.ed_goods_price, "9")
        // A price of 9 with 60 and 50 in the tui and pei fields must fail the tichen_error check
        // and leave the form open.
        type(a, R.id.ed_goods_tui, "60")
        type(a, R.id.ed_goods_pei, "50")
        refused(R.string.tichen_error)
        assertFalse(a.isFinishing)
    }

    @Test
    fun editedGoodsShowsInViewMode() {
        login(SHOP_OWNER)
        // type 2 opens goods 401 for editing with its fields filled. type 3 opens it read-only:
        // the name is disabled and there is neither a submit button nor "+".
        val e = release("srcId" to "401", "type" to 2)
        assertEquals("明前龙井 250g", e.findViewById<TextView>(R.id.ed_goods_name).text.toString())
        see(e, "食品  茶叶", "本地特产  茶叶")
        type(e, R.id.ed_goods_name, "明前龙井 500g")
        photo(e)
        submit(e)
        waitFor("saved") { e.isFinishing }
        val v = release("srcId" to "401", "type" to 3)
        val name = v.findViewById<TextView>(R.id.ed_goods_name)
        assertEquals("明前龙井 500g", name.text.toString())
        assertFalse(name.isEnabled || v.findViewById<View>(R.id.bt_submit).isShown || shows(v, "+"))
    }

    @Test
    fun maintainedGoodsEditsAndReloads() {
        login(SHOP_OWNER)
        val m = open(GoodsManageActivity::class.java)
        tap(m, "商品维护")
        // The maintain screen is rebuilt from the intent the manage screen started, so it gets the
        // same extras.
        val a = Robolectric.buildActivity(GoodsMaintainActivity::class.java, next(m)).setup().get()
        tap(a, "明前龙井 250g")
        // A goods row starts the release screen for a result; that intent is rebuilt to run the
        // edit. The saved result code is then handed back to the list, which must reload and show
        // the new name and price.
        val edit = shadowOf(a).nextStartedActivityForResult.intent
        val e = Robolectric.buildActivity(GoodsReleaseActivity::class.java, edit).setup().get()
        waitFor("form") { e.findViewById<EditText>(R.id.ed_goods_name).text.isNotEmpty() }
        type(e, R.id.ed_goods_name, "明前龙井 500g")
        type(e, R.id.ed_goods_price, "118")
        photo(e)
        submit(e)
        waitFor("saved") { e.isFinishing }
        shadowOf(a).receiveResult(edit, shadowOf(e).resultCode, null)
        see(a, "明前龙井 500g", "118")
    }

    @Test
    fun saleListSearchAndShop() {
        paidOrder()
        val a = open(SaleActivity::class.java)
        see(a, "已处理", "天目山笋干 500g", "王小明 / 13800000002")
        tap(a, "小城优选 > ")
        assertNotNull(next(a).getStringExtra("url"))
        search(a, "nobody")
        // The fragment is chosen by its position argument, so each tab is read from its own view
        // and not from the whole window, where several pages may be loaded.
        fun page(p: Int) = texts(a.supportFragmentManager.fragments.first { it.arguments?.getInt("position") == p }.view!!)
        waitFor("empty") { page(0).none { it.contains("天目山笋干") } }
        tap(a, "已处理")
        // After switching to tab 2 with the same search word, a fixed wait is followed by a single
        // check that this tab does not list the goods either.
        settle(1000)
        assertTrue(page(2).none { it.contains("天目山笋干") })
    }

    @Test
    fun partnerTotalsAndFilters() {
        paidOrder()
        val a = open(PartnerActivity::class.java)
        val count = a.findViewById<TextView>(R.id.tv_partner_count)
        // The count field shows the number of matching partners: 1 for the buyer of the paid
        // order, 0 for a word nobody matches.
        waitFor("count") { count.text == "1" }
        see(a, "王小明 - 13800000002", "39.9")
        search(a, "nobody")
        waitFor("none") { count.text == "0" }
        // Clearing the word brings every partner back. The date dialog, confirmed as it opens,
        // yields a label ending in the month character and keeps the count at 1. Its all-dates
        // entry restores the all-dates label.
        search(a, "")
        val lift = a.findViewById<TextView>(R.id.base_tv_lift)
        lift.performClick()
        tap(dialog(), "确定")
        assertTrue(lift.text.endsWith("月"))
        waitFor("this month") { count.text == "1" }
        lift.performClick()
        tap(dialog(), "全部日期")
        assertEquals("全部日期", lift.text.toString())
    }

    @Test
    fun statisticsShowsVisitorOnTap() {
        login(BUYER)
        // Viewing goods 401 as the buyer records a visit. The shop statistics then list that
        // visitor, and a tap opens a dialog with the number and the visited goods path.
        call("getGoodsDetail", "srcId" to 401)
        login(SHOP_OWNER)
        val a = open(StatisticsActivity::class.java)
        tap(a, "王小明")
        see(dialog(), "王小明的基本信息", "13800000002", "goods?id=401")
    }

    @Test
    fun membersListedByMethod() {
        login(SHOP_OWNER)
        val a = open(MemberActivity::class.java)
        see(a, "管理员")
        // The list started from the ordinary-members entry omits a shop that the
        // userGetManageMemberInfo method does list.
        tap(a, "普通会员")
        val l = Robolectric.buildActivity(MemberListActivity::class.java, next(a)).setup().get()
        see(l, "王小明")
        assertFalse(shows(l, "乡村小店"))
        see(open(MemberListActivity::class.java, "method" to "userGetManageMemberInfo"), "乡村小店")
    }

    @Test
    fun goodsMoreFiltersByShopClass() {
        // The goods of webId 1 include both listed items and not the cutting board. Picking a
        // class from the class menu hides goods of other classes, and a row starts the detail with
        // srcId as a String.
        val a = open(GoodsMoreActivity::class.java, "webId" to "1")
        see(a, "明前龙井 250g", "天目山笋干 500g")
        assertFalse(shows(a, "竹制砧板"))
        tap(a, "分类")
        tap(a, "山货")
        gone(a, "明前龙井")
        tap(a, "天目山笋干 500g")
        assertEquals("402", next(a).getStringExtra("srcId"))
    }

    @Test
    fun spikeRunningAndUpcoming() {
        // The running tab shows a countdown to the end. The upcoming tab shows one to the start,
        // and its button starts the detail with seckillId.
        val a = open(SpikeActivity::class.java, "value" to "1")
        see(a, "不锈钢保温杯", "距结束")
        tap(a, "即将开始")
        see(a, "明前龙井 250g", "距开始")
        tap(a, "抢先看看")
        assertEquals("1102", next(a).getStringExtra("seckillId"))
    }

    @Test
    fun nearbyShopsSearchAndOpen() {
        val a = open(NearbyActivity::class.java)
        see(a, "小城优选", "竹乡工厂", "乡村小店")
        // A district word keeps only the shops that match; tapping a shop opens a web page given
        // by url.
        search(a, "良渚")
        gone(a, "小城优选")
        tap(a, "乡村小店")
        assertNotNull(next(a).getStringExtra("url"))
    }

    @Test
    fun visitedShopIsListedAndCanBeDeleted() {
        login(BUYER)
        // Loading a shop as the buyer records it in the visited list. Deleting it needs the
        // positive button of the confirm dialog.
        call("getShopInfoByWebId", "webId" to 1)
        val a = open(CollectActivity::class.java)
        see(a, "小城优选")
        tap(a, "删除")
        (dialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        gone(a, "小城优选")
    }

    /**
     * Fine location is granted before the screen opens, unless grant is false. ShareFragment is
     * hosted by WarpFragmentActivity through its class name.
     */
    private fun share(grant: Boolean = true): Activity {
        if (grant) shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION")
        return open(WarpFragmentActivity::class.java, "className" to ShareFragment::class.java.name, "position" to 1)
    }

    @Test
    fun sharePagesWaitForLocationAnswer() {
        // Without the permission nothing is listed until the permission answer arrives; even a
        // denial lets the page load.
        val a = share(false)
        settle()
        assertFalse(shows(a, "不锈钢保温杯"))
        val r = shadowOf(a).lastRequestedPermission
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        see(a, "分类选择", "不锈钢保温杯")
    }

    @Test
    fun shareGoodsByClassAndWord() {
        val a = share()
        see(a, "分类选择", "附近商家", "不锈钢保温杯")
        assertFalse(shows(a, "明前龙井"))
        // A word not contained in the goods name hides it; a word contained in the name shows it
        // again. A class choice hides goods of other classes.
        search(a, "杯子", R.id.ed_search_word)
        gone(a, "不锈钢保温杯")
        search(a, "保温", R.id.ed_search_word)
        see(a, "不锈钢保温杯")
        tap(a, "分类选择")
        tap(a, "茶叶")
        gone(a, "不锈钢保温杯")
    }

    @Test
    fun shareShopsByWordAndDistrict() {
        val a = share()
        tap(a, "附近商家")
        see(a, "区县选择", "积分兑换", "竹乡工厂", "乡村小店")
        search(a, "良渚", R.id.ed_search_word)
        gone(a, "竹乡工厂")
        tap(a, "区县选择")
        // The district picker is three levels in one dialog: province, city, district. Each level
        // is the first ListView of the latest dialog and is clicked at the item equal to the name,
        // with a null view.
        listOf("北京市", "北京市", "东城区").forEach { n ->
            val l = all(root(dialog())).filterIsInstance<ListView>()[0]
            l.performItemClick(null, (0 until l.count).first { l.adapter.getItem(it) == n }, 0)
        }
        gone(a, "乡村小店")
    }
}
