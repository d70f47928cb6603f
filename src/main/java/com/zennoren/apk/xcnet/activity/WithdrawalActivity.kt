/*
 * Runs a withdrawal screen in two modes chosen by the "type" extra: 3 submits as CUSTOMER and 4 as
 * SHOP, while any other value loads shop data but never submits. loadNetworkData queues a
 * withdraw-cash info request and a wallet list request, and onHttpSuccess stores the first result
 * in mCash and fills the spinner, wallet grid, switch and bank card views. mCash is the shared
 * state: onActivityResult rewrites its bank id and card number from a picked card, and onBindClick
 * reads it when submitting. The auto-settle switch is re-set only after the server accepts the
 * change.
 */
package com.zennoren.apk.xcnet.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.CardView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.adapter.ShopWalletAdapter
import com.zennoren.apk.xcnet.base.BaseHolderAdapter
import com.zennoren.apk.xcnet.base.BaseSignActivity
import com.zennoren.apk.xcnet.bean.BankIcon
import com.zennoren.apk.xcnet.bean.BankInfo
import com.zennoren.apk.xcnet.bean.WalletItem
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.HttpQueue
import com.zennoren.apk.xcnet.http.call.FinishCallback
import com.zennoren.apk.xcnet.http.call.QueueCallback
import com.zennoren.apk.xcnet.http.call.SuccessCallback
import com.zennoren.apk.xcnet.widget.DelEditText
import com.zennoren.apk.xcnet.widget.SwitchButton
import com.zendarel.kotlin.bus.EventMessage
import com.zendarel.kotlin.dialog.NormalDialog
import com.zendarel.kotlin.dialog.SheetActionDialog
import com.zendarel.kotlin.warp.PaletteViewTarget
import com.zendarel.kotlin.warp.getDoubleValue
import com.zendarel.kotlin.warp.getPosition
import com.zendarel.kotlin.warp.getTextTrim
import com.zendarel.kotlin.warp.postEvent
import com.zendarel.kotlin.warp.setGone
import com.zendarel.kotlin.warp.setParentGone
import com.zendarel.kotlin.warp.showToast
import com.zendarel.kotlin.warp.startActivityForResult
import com.zendarel.kotlin.widget.loader.LoaderImageView
import com.zendarel.kotlin.widget.loader.LoaderTextView

class WithdrawalActivity : BaseSignActivity(), QueueCallback, SwitchButton.OnCheckedChangeListener {

    private val mAdapter = ShopWalletAdapter()
    /**
     * Defaults to 3 when the activity has no intent or the extra is absent; being lazy, it is read
     * once on first use and then stays fixed.
     */
    private val mType by lazy { intent?.getIntExtra("type", 3) ?: 3 }
    /**
     * Null until the first successful load; both submit branches in onBindClick require it
     * non-null, so submit taps before then do nothing.
     */
    var mCash: BankIcon? = null

    override fun getLayout(): Int = R.layout.activity_withdrawal

    override fun getActivityTitle(intent: Intent?): String = getString(R.string.withdrawal)

    override fun initActivity(intent: Intent?, savedState: Bundle?, inflater: LayoutInflater) {
        super.initActivity(intent, savedState, inflater)
        // The auto-settle switch row and the ed_lab_2 row get opposite conditions, so the mode
        // decides which of the two is affected.
        findViewById<SwitchButton>(R.id.sb_auto).setParentGone(mType != 3)
        findViewById<TextView>(R.id.ed_lab_2).setParentGone(mType == 3)
    }

    override fun setListener() {
        super.setListener()
        findViewById<SwitchButton>(R.id.sb_auto).setOnCheckedChangeListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code is accepted. A null result intent still passes; bankInfo is then null,
        // so the bank id becomes 0, the card number empty and setBankView clears the card views,
        // which later makes withdrawCashCheck refuse.
        if (resultCode == Activity.RESULT_OK && (data == null || data.hasExtra("value"))) {
            val bankInfo = data?.getParcelableExtra<BankInfo>("value")
            mCash?.bankId = bankInfo?.id ?: 0
            mCash?.bankCardNo = bankInfo?.bank_card_no ?: ""
            setBankView(bankInfo)
        }
    }

    override fun onCheckedChanged(view: SwitchButton, isChecked: Boolean) {
        // The new state goes to the server as "Y" or "N"; only the success callback applies it to
        // the views through setAutoSettle.
        val map = tokenMap("isAutoSettle" to if (isChecked) "Y" else "N")
        val callback = SuccessCallback(this) { setAutoSettle(isChecked) }
        mHttpUtil.execute(HttpItem("shopAutoWithdrawCash", map), callback)
    }

    fun onBindClick(v: View) {
        // Branches are matched by view identity, and their order matters: the mType 4 branch for
        // tv_add must come before the generic tv_add branch, or the sheet would never show.
        if (v == findViewById<TextView>(R.id.tv_bank_default)) {
            startActivityForResult(BankCardActivity::class.java, "type", 2)
        } else if (v == findViewById<Button>(R.id.bt_submit) && mType == 4 && mCash != null) {
            val wAmount = findViewById<DelEditText>(R.id.ed_lab_4).getDoubleValue()
            val walletId = (findViewById<Spinner>(R.id.sp_wallet).selectedItem as? WalletItem)?.walletId
            // Validation runs before any request is built, so a rejected amount sends nothing.
            if (!withdrawCashCheck(wAmount)) {
                return
            }
            val param = tokenMap(
                    "wdApplicantButype" to "SHOP", "wdAmount" to wAmount,
                    "wdWalletid" to walletId, "wdBankId" to mCash?.bankId)
            // On finish an empty EventMessage is posted.
            mHttpUtil.execute(HttpItem("withdrawlApply", param), FinishCallback(this) {
                postEvent(EventMessage()) })
        } else if (v == findViewById<Button>(R.id.bt_submit) && mType == 3 && mCash != null) {
            val wAmount = findViewById<DelEditText>(R.id.ed_lab_4).getDoubleValue()
            val walletId = (findViewById<Spinner>(R.id.sp_wallet).selectedItem as? WalletItem)?.walletId
            if (!withdrawCashCheck(wAmount)) {
                return
            }
            val msg = "确认提现到尾号[${mCash?.bankCardLast}]的银行卡中?"
            // The customer path asks for confirmation showing the card's last digits; the request
            // is built and sent only inside the confirm callback.
            NormalDialog.showConfirm(this, msg) {
                val param = tokenMap(
                        "yzm" to "", "wdWalletid" to walletId,
                        "wdBankId" to mCash?.bankId, "wdAmount" to wAmount,
                        "wdApplicantButype" to "CUSTOMER")
                mHttpUtil.execute(HttpItem("withdrawlApply", param), FinishCallback(this) {
                    postEvent(EventMessage()) })
            }
        } else if (v == findViewById<TextView>(R.id.tv_add) && mType == 4) {
            SheetActionDialog.show(this, arrayOf("添加银行卡","添加对公账户")) {
                // Sheet index 0 (bank card) opens the editor with type 4, and index 1 (public
                // account) opens it with -2.
                val type = if (it == 0) 4 else -2
                startActivityForResult(EditBankActivity::class.java, "type", type)
            }
        } else if (v == findViewById<TextView>(R.id.tv_add)) {
            startActivityForResult(EditBankActivity::class.java, "type", mType)
        }
    }

    override fun loadNetworkData(intent: Intent?, keyword: String) {
        val requests = ArrayList<HttpItem>()
        val param = tokenMap("isVouchers" to "0", "canWithdrawal" to "1")
        // Both modes send the same wallet filter param, and only the endpoint names differ; the
        // response order (info first, wallets second) is what onHttpSuccess reads.
        if (mType == 3) {
            requests.add(HttpItem("userGetWithdrawCashList", tokenMap()))
            requests.add(HttpItem("walletCardList", param))
            mHttpUtil.execute(requests, this)
        } else {
            requests.add(HttpItem("shopGetWithdrawCashList", tokenMap()))
            requests.add(HttpItem("shopWalletList", param))
            mHttpUtil.execute(requests, this)
        }
    }

    override fun onNextRequest(queue: HttpQueue, current: HttpItem, next: HttpItem): Boolean {
        // Returning true lets the queue go on to the wallet request whatever the first request
        // returned.
        return true
    }

    override fun onHttpSuccess(responses: ArrayList<HttpItem>) {
        // If the first response carries no data the method stops here, leaving mCash null and none
        // of the views filled.
        val cash = (responses[0].data as BankIcon?) ?: return
        mCash = cash
        // A missing or empty second response becomes an empty list, so the spinner and grid still
        // get an adapter.
        val wallets = responses.getPosition(1)?.data as List<WalletItem>? ?: ArrayList()
        findViewById<Spinner>(R.id.sp_wallet).apply {
            adapter = ArrayAdapter(this@WithdrawalActivity, android.R.layout.simple_list_item_1, wallets)
        }
        findViewById<RecyclerView>(R.id.rv_wallet)?.layoutManager = let {
            // one column for a single wallet, otherwise two or three so the rows fill evenly
            val spanCount = when {
                // For example, 1 wallet gives 1 column, 4 give 2, 5 give 3, and 0 wallets fall
                // into the even case and give 2.
                wallets.size == 1 -> 1
                wallets.size % 2 == 0 -> 2
                else -> 3
            }
            GridLayoutManager(this, spanCount)
        }
        val dividerColor = resources.getColor(R.color.background_color)
        findViewById<RecyclerView>(R.id.rv_wallet)?.addItemDecoration(BaseHolderAdapter.GridDividerItemDecoration(1, dividerColor))
        mAdapter.bindToRecyclerView(findViewById(R.id.rv_wallet))
        mAdapter.setNewData(wallets)
        // isAutoSettle is compared with true so a null mCash or flag counts as off.
        setAutoSettle(mCash?.isAutoSettle == true)
        setBankView(mCash)
        findViewById<TextView>(R.id.tv_bank_default).setGone(mType == 3)
        // The card view and the add link get opposite conditions on whether a card number exists.
        findViewById<CardView>(R.id.card_bank).setGone(!mCash?.bankCardNo.isNullOrEmpty())
        findViewById<TextView>(R.id.tv_add).setGone(mCash?.bankCardNo.isNullOrEmpty())
        findViewById<TextView>(R.id.ed_lab_2).text = mCash?.userName
    }

    private fun setAutoSettle(autoSettle: Boolean) {
        findViewById<SwitchButton>(R.id.sb_auto).setCheckUnChange(autoSettle)
        // The submit button and amount field visibility follow the auto-settle flag, so they
        // change together with the switch.
        findViewById<Button>(R.id.bt_submit).setGone(!autoSettle)
        findViewById<DelEditText>(R.id.ed_lab_4).setParentGone(!autoSettle)
    }

    private fun withdrawCashCheck(money: Double): Boolean {
        // The limit is inclusive: 99.5 is refused and 100 passes.
        if (money < 100) {
            this.showToast("提现金额不能小于100")
            return false
        } else if (findViewById<LoaderTextView>(R.id.tv_bank_no).getTextTrim().isNullOrEmpty()) {
            this.showToast("没有银行卡不能提现")
            return false
        }
        return true
    }

    private fun setBankView(bankInfo: BankIcon?) {
        findViewById<LoaderTextView>(R.id.tv_bank_name).text = bankInfo?.bankName
        findViewById<LoaderTextView>(R.id.tv_bank_type).text = bankInfo?.bankCardType
        findViewById<LoaderTextView>(R.id.tv_bank_no).text = bankInfo?.bankCardHide
        val viewTarget = PaletteViewTarget(
                findViewById<LoaderImageView>(R.id.iv_bank_icon),
                findViewById(R.id.card_bank))
        // A null bankInfo still runs the load, with a null icon source and no placeholder.
        mGlide.load(bankInfo?.getBankIcon(this)).asBitmap().placeholder(null).into(viewTarget)
    }


}
