package com.zennoren.apk.xcnet.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import com.bumptech.glide.RequestManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.adapter.BillAdapter
import com.zennoren.apk.xcnet.base.BaseRecyclerActivity
import com.zennoren.apk.xcnet.bean.PageData2
import com.zennoren.apk.xcnet.bean.multi.TransLogMultiItem
import com.zennoren.apk.xcnet.dialog.BillDetailsDialog
import com.zennoren.apk.xcnet.dialog.DatePickerDialog
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.widget.DefaultView
import com.zennoren.apk.xcnet.widget.drop.DropDownLayout
import com.zennoren.apk.xcnet.widget.drop.DropItem
import com.zennoren.apk.xcnet.widget.drop.OnSelectedListener
import com.zendarel.kotlin.cons.CxcConstant

open class BillActivity : BaseRecyclerActivity(), OnSelectedListener,
    DatePickerDialog.OnDateSelectedListener, DialogInterface.OnDismissListener {

    private val mAdapter: BillAdapter by lazy { BillAdapter(mType) }

    private val mMap by lazy { tokenMap("pageSize" to "20") }

    private val mType: Int by lazy {
        this.intent?.getIntExtra("type", 3) ?: 3
    }

    private val mIncomeWtId: String by lazy { this.intent?.getStringExtra("wt") ?: "" }

    private val mDetailsDialog: BillDetailsDialog by lazy { BillDetailsDialog(this, mType) }

    private val mDialog: DatePickerDialog by lazy {
        DatePickerDialog.Builder(this, this, this).create()
    }

    override fun openLoadMore(): Boolean {
        return true
    }

    override fun getAdapter(glide: RequestManager?, intent: Intent): BaseQuickAdapter<*, *>? {
        return mAdapter
    }

    override fun getActivityTitle(intent: Intent?): String {
        return intent?.getStringExtra("title") ?: getString(R.string.my_bill)
    }

    override fun getTitleBarType(): Int {
        return if (mType == 3) {
            super.getTitleBarType()
        } else {
            1
        }
    }

    override fun getHeaderView(inflater: LayoutInflater): Int {
        return R.layout.layout_bill_top
    }

    override fun setListener() {
        super.setListener()
        findViewById<DropDownLayout>(R.id.dl_bill).onSelectedListener = this
    }

    override fun initActivity(intent: Intent?, savedState: Bundle?, inflater: LayoutInflater) {
        super.initActivity(intent, savedState, inflater)
        findViewById<DropDownLayout>(R.id.dl_bill).setMenuItems(CxcConstant.PAY_TITLES[mType - 3])
    }

    override fun loadNetworkData(intent: Intent, keyword: String, pageStart: Int, page: Int) {
        mMap["pageNum"] = page.toString()
        mMap["search_text"] = keyword
        mMap["incomeWtId"] = mIncomeWtId
        val method = if (mType == 4) {
            "myShopBillListPage"
        } else {
            "myCustBillListPage"
        }
        mHttpUtil.execute(HttpItem(method, mMap), this)
    }

    override fun getEmptyView(): View? {
        return DefaultView(this, "还没有发现账单", "快去看看有什么东西值得购买吧~", R.drawable.ic_default_bill)
    }

    override fun onSelected(view: View?, dropItem: DropItem?, rowIndex: Int, columnIndex: Int) {
        if (columnIndex == 0) {
            mMap["trans_code"] = ""
            mMap["pay_way"] = dropItem?.value ?: ""
            findViewById<DropDownLayout>(R.id.dl_bill).setAdapterString(CxcConstant.TYPE_TITLES[mType - 3][rowIndex])
        } else if (columnIndex == 2) {
            mMap["trans_code"] = dropItem?.value ?: ""
        }
        this.refreshCallback.invoke()
    }

    override fun onClick(view: View?, columnIndex: Int): Boolean {
        if (columnIndex == 1 && !mDialog.isShowing) {
            mDialog.show()
            return true
        }
        return false
    }

    override fun onDismiss(dialog: DialogInterface?) {
        findViewById<DropDownLayout>(R.id.dl_bill)?.reset()
    }

    override fun onDateSelected(pdate: String, date: String) {
        mMap["trans_date"] = pdate
        findViewById<DropDownLayout>(R.id.dl_bill)?.setTitle(1, date)
        this.refreshCallback.invoke()
    }

    override fun onCancel() {
        mMap["trans_date"] = ""
        findViewById<DropDownLayout>(R.id.dl_bill)?.setTitle(1, "全部日期")
        this.refreshCallback.invoke()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val data = adapter?.getItem(position)
        if (data is TransLogMultiItem) {
            if (data.log != null && mType != 3) {
                val map = tokenMap("orderNo" to data.log.orderNo)
                mHttpUtil.execute(HttpItem("shopOrderBillList", map), mDetailsDialog)
            }
        }
    }

    override fun onHttpSuccess(responses: ArrayList<HttpItem>, isRefresh: Boolean) {
        val page = responses[0].data as PageData2<com.zennoren.apk.xcnet.bean.TransLogItem>?
        val list = page?.list ?: ArrayList()
        if (isRefresh) mAdapter.setNewData(TransLogMultiItem.warp(ArrayList(), list))
        else mAdapter.setNewData(TransLogMultiItem.warp(mAdapter.transLogItems, list))
    }

    override fun isLoadEnd(page: Int, responses: ArrayList<HttpItem>): Boolean {
        val data = responses.getOrNull(0)?.data as PageData2<*>?
        return if (data != null) data.pages <= page else false
    }

}

/** 账单日报表: the shop's bills (type 4), which the date column narrows to a day. */
class BillDayActivity : BillActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        intent.putExtra("type", 4).putExtra("title", "账单日报表")
        super.onCreate(savedInstanceState)
    }
}
