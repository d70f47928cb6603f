/*
 * Runs the withdrawal, bank card, bill and card coupon screens against the stub server. Each test
 * prepares data through direct API calls, then checks what the screens show and start. open builds
 * an activity with an optional type extra and waits until a view with the given text is shown.
 * call sends a request with the saved token plus extra parameters, and finished waits for
 * RESULT_OK and finishing. Results between screens are passed by hand through the shadows, so
 * nextStartedActivity must be read right after the click that launched it.
 */
package com.zennoren.apk.xcnet.wallet

import android.app.Activity
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.TextView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.zennoren.apk.xcnet.AppTest
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.activity.*
import com.zennoren.apk.xcnet.bean.PayData
import com.zennoren.apk.xcnet.widget.SwitchButton
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

class WalletTest : AppTest() {

    /**
     * A null type leaves the extra out entirely, and screens opened that way behave differently
     * from types 3 or 4, as the paired tests show.
     */
    private fun <T : Activity> open(c: Class<T>, type: Int?, wait: String) = open(c, Intent(app, c).apply { type?.let { putExtra("type", it) } }, wait)
    private fun <T : Activity> open(c: Class<T>, i: Intent, wait: String) =
        Robolectric.buildActivity(c, i).setup().get().also { a -> waitFor(wait) { find(a.window.decorView, wait)?.isShown == true } }
    /**
     * Depth-first search that returns the first matching view, the root included, or null when
     * nothing matches.
     */
    private fun find(v: View, p: (View) -> Boolean): View? = if (p(v)) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), p) } }
    /**
     * Takes the first ImageView holding a BitmapDrawable, copies its pixels and decodes them as a
     * QR code with ZXing, which throws if no code is found.
     */
    private fun qr(v: View) = ((find(v) { (it as? ImageView)?.drawable is BitmapDrawable } as ImageView).drawable as BitmapDrawable).bitmap.let { b ->
        val px = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }
        QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(b.width, b.height, px)))).text
    }
    /**
     * Map addition puts p after the token, so a caller-supplied token key would replace the saved
     * one.
     */
    private fun call(m: String, vararg p: Pair<String, Any?>) = request(m, mapOf("token" to prefs.getString("token", "")) + p)
    private fun tap(a: Activity, t: String) = find(a.window.decorView, t)!!.performClick()
    /**
     * Climbs to the view directly under the RecyclerView, which is the row that receives clicks;
     * the text must be present or the !! throws.
     */
    private fun row(a: Activity, t: String): View { var v = find(a.window.decorView, t)!!; while (v.parent !is RecyclerView) v = v.parent as View; return v }
    private fun tapRow(a: Activity, t: String) = row(a, t).performClick()
    /**
     * Only dialogs still showing are searched, so dialogs dismissed in earlier steps cannot match.
     */
    private fun inDialog(t: String) = ShadowDialog.getShownDialogs().filter { it.isShowing }.firstNotNullOfOrNull { find(it.window!!.decorView, t) }
    private fun tapDialog(t: String) { waitFor(t) { inDialog(t) != null }; inDialog(t)!!.performClick() }
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun edit(a: Activity, id: Int) = a.findViewById<EditText>(id)
    /**
     * Adds a card for the current login. m selects the API, and shopAddBank adds it to the shop's
     * own account.
     */
    private fun card(no: String, m: String = "userAddBank") = assertTrue(call(m, "bName" to "张小城", "bankCardNo" to no).isSuccess)
    private fun finished(a: Activity) { waitFor("finish") { a.isFinishing }; assertEquals(RESULT_OK, shadowOf(a).resultCode) }

    @Test
    fun shopWithdrawsAtOnceAndItsWalletDrops() {
        // Type 4 is the shop withdrawal, which submits without a confirm dialog. Reopening it
        // shows 1500 less 150, which is 1350.00.
        login(SHOP_OWNER); card(ICBC, "shopAddBank")
        val a = open(WithdrawalActivity::class.java, 4, "**** **** **** 0007")
        edit(a, R.id.ed_lab_4).setText("150")
        a.findViewById<View>(R.id.bt_submit).performClick()
        finished(a)
        open(WithdrawalActivity::class.java, 4, "1350.00")
    }

    @Test
    fun customerConfirmsTheCardBeforeWithdrawing() {
        login(SHOP_OWNER); card(ICBC)
        // With no type, the customer withdrawal asks for confirmation naming 0007, the last four
        // digits of ICBC. Confirming takes 200 from 2000, leaving 1800.00.
        val a = open(WithdrawalActivity::class.java, null, "**** **** **** 0007")
        edit(a, R.id.ed_lab_4).setText("200")
        a.findViewById<View>(R.id.bt_submit).performClick()
        assertNotNull(inDialog("确认提现到尾号[0007]的银行卡中?"))
        tapDialog("确定")
        finished(a)
        open(WithdrawalActivity::class.java, null, "1800.00")
    }

    @Test
    fun withdrawalNeedsAtLeast100AndACard() {
        login(SHOP_OWNER)
        val a = open(WithdrawalActivity::class.java, 4, "+ 添加银行卡")
        // 99.9 fails the minimum check before any card check is made, while 100 passes it and then
        // fails because there is no card.
        edit(a, R.id.ed_lab_4).setText("99.9")
        a.findViewById<View>(R.id.bt_submit).performClick()
        assertEquals("提现金额不能小于100", toast())
        edit(a, R.id.ed_lab_4).setText("100")
        a.findViewById<View>(R.id.bt_submit).performClick()
        assertEquals("没有银行卡不能提现", toast())
        settle(); assertFalse(a.isFinishing)
    }

    @Test
    fun shopAutoSettleHidesTheManualWithdrawal() {
        login(SHOP_OWNER)
        val a = open(WithdrawalActivity::class.java, 4, "+ 添加银行卡")
        // Turning auto settle on hides the submit button, and a fresh activity reads the saved
        // state back.
        a.findViewById<View>(R.id.sb_auto).performClick()
        waitFor { !a.findViewById<View>(R.id.bt_submit).isShown }
        val b = open(WithdrawalActivity::class.java, 4, "+ 添加银行卡")
        assertTrue(b.findViewById<SwitchButton>(R.id.sb_auto).isChecked)
        assertFalse(b.findViewById<View>(R.id.bt_submit).isShown)
    }

    @Test
    fun anotherCardIsChosenFromTheCardList() {
        login(SHOP_OWNER); card(ICBC); card(CCB)
        val a = open(WithdrawalActivity::class.java, null, "**** **** **** 0007")
        tap(a, "更换银行卡 >")
        // Type 2 opens the card list for picking. Picking a row sets RESULT_OK with the card in
        // the result intent, which is fed back to the withdrawal screen by hand.
        val i = shadowOf(a).nextStartedActivity
        assertEquals(2, i.getIntExtra("type", 0))
        val list = open(BankCardActivity::class.java, i, "**** **** **** 0006")
        tapRow(list, "**** **** **** 0006")
        assertEquals(RESULT_OK, shadowOf(list).resultCode)
        shadowOf(a).receiveResult(i, RESULT_OK, shadowOf(list).resultIntent)
        assertEquals("**** **** **** 0006", a.findViewById<TextView>(R.id.tv_bank_no).text.toString())
    }

    @Test
    fun withNoCardTheEditorOpensForTheScreenType() {
        login(SHOP_OWNER)
        val a = open(WithdrawalActivity::class.java, 4, "+ 添加银行卡")
        // The shop screen offers a dialog of account kinds, and the corporate choice opens the
        // editor with type -2. The customer screen goes straight to EditBankActivity with type 3.
        tap(a, "+ 添加银行卡"); tapDialog("添加对公账户")
        assertEquals(-2, shadowOf(a).nextStartedActivity.getIntExtra("type", 0))
        val b = open(WithdrawalActivity::class.java, null, "+ 添加银行卡")
        tap(b, "+ 添加银行卡")
        val i = shadowOf(b).nextStartedActivity
        assertEquals(EditBankActivity::class.java.name, i.component!!.className)
        assertEquals(3, i.getIntExtra("type", 0))
    }

    @Test
    fun addsACardFoundByItsNumber() {
        login(SHOP_OWNER)
        // Type 3 fills the holder name from the account and disables that field. Typing a number
        // starts a lookup that fills the bank field.
        val a = open(EditBankActivity::class.java, 3, "保存")
        waitFor { edit(a, R.id.ed_text_1).text.toString() == "张小城" }
        assertFalse(edit(a, R.id.ed_text_1).isEnabled)
        edit(a, R.id.ed_text_2).setText(ICBC)
        waitFor { edit(a, R.id.ed_text_3).text.toString() == "中国工商银行" }
        tap(a, "保存")
        finished(a)
        open(BankCardActivity::class.java, 3, "**** **** **** 0007")
    }

    @Test
    fun aCardNumberFailingTheCheckFindsNoBankAndIsNotSaved() {
        login(SHOP_OWNER)
        val a = open(EditBankActivity::class.java, 3, "保存")
        waitFor { edit(a, R.id.ed_text_1).text.toString() == "张小城" }
        tap(a, "保存")
        assertEquals("请输入银行卡号", toast())
        // A number that fails the check leaves the bank field empty, so saving stops at the bank
        // check and the screen stays open.
        edit(a, R.id.ed_text_2).setText("6222020000000001")
        settle()
        assertEquals("", edit(a, R.id.ed_text_3).text.toString())
        tap(a, "保存")
        assertEquals("请输入开户银行", toast())
        settle(); assertFalse(a.isFinishing)
    }

    @Test
    fun addsAnAlipayAccountAndACorporateAccount() {
        login(SHOP_OWNER)
        // Type -4 pre-fills the account kind and accepts an email as the account; type -2 takes a
        // typed bank name. Each saved account appears in the list of the matching type, 3 for the
        // first and 4 for the corporate one.
        val a = open(EditBankActivity::class.java, -4, "添加支付宝")
        assertEquals("支付宝账户", edit(a, R.id.ed_text_3).text.toString())
        edit(a, R.id.ed_text_1).setText("张小城"); edit(a, R.id.ed_text_2).setText("zxc@example.com")
        tap(a, "保存"); finished(a)
        open(BankCardActivity::class.java, 3, "支付宝账户")
        val b = open(EditBankActivity::class.java, -2, "保存")
        edit(b, R.id.ed_text_1).setText("小城优选"); edit(b, R.id.ed_text_2).setText("330100200088")
        edit(b, R.id.ed_text_3).setText("杭州银行")
        tap(b, "保存"); finished(b)
        open(BankCardActivity::class.java, 4, "杭州银行")
    }

    @Test
    fun aListedCardIsMadeDefaultOrDeleted() {
        login(SHOP_OWNER); card(ICBC); card(CCB)
        val list = open(BankCardActivity::class.java, 3, "**** **** **** 0006")
        // Tapping a row opens the editor with the number locked. Saving makes that card the
        // default, shown in its row once the list receives the result.
        tapRow(list, "**** **** **** 0006")
        val i = shadowOf(list).nextStartedActivity
        val e = open(EditBankActivity::class.java, i, "修改银行卡")
        assertFalse(edit(e, R.id.ed_text_2).isEnabled)
        tap(e, "保存"); finished(e)
        shadowOf(list).receiveResult(i, RESULT_OK, null)
        waitFor { "默认" in texts(row(list, "**** **** **** 0006")) }
        // The other row opens the editor with a delete button; confirming the delete must remove
        // that card from the list.
        tapRow(list, "**** **** **** 0007")
        val d = open(EditBankActivity::class.java, shadowOf(list).nextStartedActivity, "删除")
        tap(d, "删除"); tapDialog("确定"); finished(d)
        shadowOf(list).receiveResult(i, RESULT_OK, null)
        waitFor { find(list.window.decorView, "**** **** **** 0007") == null }
    }

    @Test
    fun addOffersCardKindsOnlyAfterRealNameCheck() {
        login(SHOP_OWNER)
        // Type 3 offers the Alipay kind (-4), and the list without a type offers the corporate
        // kind (-2). BUYER gets a toast instead, because the real-name check fails.
        val a = open(BankCardActivity::class.java, 3, "添加银行卡")
        tap(a, "添加银行卡")
        tapDialog("添加支付宝")
        assertEquals(-4, shadowOf(a).nextStartedActivity.getIntExtra("type", 0))
        val s = open(BankCardActivity::class.java, null, "添加银行卡")
        tap(s, "添加银行卡")
        tapDialog("添加对公账户")
        assertEquals(-2, shadowOf(s).nextStartedActivity.getIntExtra("type", 0))
        login(BUYER)
        tap(open(BankCardActivity::class.java, 3, "添加银行卡"), "添加银行卡")
        waitFor { toast() == "请先完成实名认证" }
    }

    /**
     * Opens the drop-down of column col in dl_bill and picks position row in its popup list; both
     * are indexes, not values.
     */
    private fun pick(a: Activity, col: Int, row: Int) {
        a.findViewById<ViewGroup>(R.id.dl_bill).getChildAt(col).performClick()
        (shadowOf(app).latestPopupWindow.contentView as ListView).performItemClick(null, row, 0)
        settle()
    }

    @Test
    fun billsAreFilteredByPayWayAndKind() {
        // The sign creates a reward bill. Picking position 1 in column 0 and position 5 in column
        // 2 must hide the other entry and keep the reward.
        login(); call("sign")
        val a = open(BillActivity::class.java, null, "签到奖励")
        pick(a, 0, 1); pick(a, 2, 5)
        waitFor { find(a.window.decorView, "期初余额") == null }
        assertNotNull(find(a.window.decorView, "签到奖励"))
    }

    @Test
    fun aShopBillShowsTheLinesOfItsOrder() {
        // Builds a complete order: the buyer creates it and pays from the wallet, the shop ships
        // it, the buyer confirms receipt, and the shop withdraws 150. The day's bill therefore
        // holds both a settlement and a withdrawal.
        login(); val no = call("createOrder", "srcId" to 402).data.toString()
        call("callbackWallet", "payNo" to (call("createPay", "orderNo" to no).data as PayData).payNo, "payPwd" to "123456")
        login(SHOP_OWNER); call("sendoutGoods", "orderNo" to no, "buType" to "SHOP")
        login(); assertTrue(call("confirmReceipt", "orderNo" to no).isSuccess); login(SHOP_OWNER); card(ICBC, "shopAddBank")
        val w = open(WithdrawalActivity::class.java, 4, "**** **** **** 0007")
        edit(w, R.id.ed_lab_4).setText("150"); w.findViewById<View>(R.id.bt_submit).performClick(); finished(w)
        val s = open(ShopAssetActivity::class.java, null, "账单日报表")
        tapRow(s, "账单日报表")
        val a = open(BillDayActivity::class.java, shadowOf(s).nextStartedActivity, "提现")
        a.findViewById<ViewGroup>(R.id.dl_bill).getChildAt(1).performClick()
        // The day picker is the NumberPicker whose maximum lies between 28 and 31. It is set to
        // today, and the header must then show today's date.
        val today = Calendar.getInstance()
        (find(ShadowDialog.getLatestDialog().window!!.decorView) { it is NumberPicker && it.maxValue in 28..31 } as NumberPicker).value = today.get(Calendar.DAY_OF_MONTH)
        tapDialog("确定")
        waitFor { "%tY年%<tm月%<td日 ▾".format(today) in texts(a.window.decorView) }
        settle(); assertTrue(texts(a.window.decorView).containsAll(listOf("订单结算", "提现")))
        tapRow(a, "订单结算")
        // The settlement row's detail dialog must show the settled amount, +39.90.
        waitFor { inDialog("账单明细") != null && inDialog("+39.90") != null }
    }

    @Test
    fun userCardsAreListedAndACardOpensItsItems() {
        // Cards are listed by kind with counts; tapping one opens CardGoodsActivity with value 11
        // from that card.
        login(); val a = open(CardTicketActivity::class.java, 3, "免单卡")
        assertTrue(texts(a.window.decorView).containsAll(listOf("5张", "红包卡", "2张", "小城优选", "¥88.00")))
        tapRow(a, "免单卡")
        val i = shadowOf(a).nextStartedActivity
        assertEquals(CardGoodsActivity::class.java.name to 11, i.component!!.className to i.getIntExtra("value", 0))
    }

    @Test
    fun aShopCardIsUsedInItsShop() {
        login(); val a = open(CardTicketActivity::class.java, 3, "去使用")
        tap(a, "去使用")
        // A shop card must open that shop's home URL with webId=1.
        assertTrue(shadowOf(a).nextStartedActivity.getStringExtra("url")!!.contains("webShopHome?webId=1"))
    }

    /**
     * Fills the two fields of the gift dialog for the row's card. For one user they are the count
     * and the recipient; for a batch they are the number of people and the count per person.
     */
    private fun give(a: Activity, how: String, n1: String, n2: String) {
        find(row(a, "免单卡"), "转赠")!!.performClick(); tapDialog(how); settle(0)
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<EditText>(R.id.et_real_1).setText(n1); d.findViewById<EditText>(R.id.et_real_2).setText(n2)
        d.findViewById<View>(R.id.bt_sub).performClick()
    }

    @Test
    fun aCardIsGivenToOneUserUpToTheNumberHeld() {
        login(); val a = open(CardTicketActivity::class.java, 3, "5张")
        // Giving 6 exceeds the 5 held and is refused; giving 2 leaves 3.
        give(a, "转赠个人", "6", SHOP_OWNER)
        assertEquals("转赠数量不能大于实际数量", toast())
        give(a, "转赠个人", "2", SHOP_OWNER)
        open(CardTicketActivity::class.java, 3, "3张")
    }

    @Test
    fun aBatchGiftBecomesAClaimLink() {
        login(); val a = open(CardTicketActivity::class.java, 3, "5张")
        // 3 people times 2 is 6, more than the 5 held, while 2 times 2 is 4. The QR code then
        // holds a claim link, and the shop account claims it by the id after id=.
        give(a, "批量转赠", "3", "2")
        assertEquals("转赠总数量(人数*数量)不能大于实际数量", toast())
        give(a, "批量转赠", "2", "2")
        waitFor { inDialog("关闭") != null }
        val link = qr(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(link, link.startsWith("https://member.shop.example/mobile/#/userCoupon?id="))
        login(SHOP_OWNER); assertTrue(call("claimCardPacket", "wpfId" to link.substringAfter("id=")).isSuccess)
    }

    @Test
    fun theShopRedeemsACardOfItsCustomer() {
        // Redeeming clears the card, and the amount is expected to reach the shop wallet, read
        // back as 1588.00 on the withdrawal screen.
        login(SHOP_OWNER); val a = open(CardTicketActivity::class.java, null, "申请兑现")
        tap(a, "申请兑现")
        assertNotNull(inDialog("您确定向《小城优选》发起卡券兑现？兑现后卡券余额清零！"))
        tapDialog("确定")
        waitFor { find(a.window.decorView, "申请兑现") == null }
        open(WithdrawalActivity::class.java, 4, "1588.00")
    }

    @Test
    fun gatherShowsTheShopPaymentCode() {
        // The payment code must decode to the smpay link for the shop's id.
        login(SHOP_OWNER); val a = open(GatherActivity::class.java, null, "小城优选")
        assertEquals("https://web.shop.example/mobile2/#/smpay?id=xc0001", qr(a.findViewById(R.id.iv_gather_code)))
    }

    @Test
    fun assetMenusShowBalancesAndOpenTheirScreens() {
        login(); val a = open(UserAssetActivity::class.java, null, "500.0")
        // The row label is matched with its padding spaces exactly as displayed.
        tapRow(a, "卡      券    ")
        assertEquals(3, shadowOf(a).nextStartedActivity.getIntExtra("type", 0))
        login(SHOP_OWNER); val s = open(ShopAssetActivity::class.java, null, "收款二维码")
        tapRow(s, "我的银行卡")
        assertEquals(BankCardActivity::class.java.name, shadowOf(s).nextStartedActivity.component!!.className)
    }

    companion object {
        /**
         * The masked labels end with these numbers' last four digits, 0007 and 0006.
         */
        const val ICBC = "6222020000000007"
        const val CCB = "6217000000000006"
    }
}
