package com.zennoren.apk.xcnet.activity

import com.zennoren.apk.xcnet.bean.BaseResponse
import com.zendarel.kotlin.dialog.SheetActionDialog

internal class BankCardCallback(val activity: BankCardActivity) : Function1<BaseResponse, Unit> {

    override fun invoke(response: BaseResponse) {
        if (activity.mType == 4) {
            SheetActionDialog.show(activity, arrayOf("添加银行卡", "添加对公账户"), BankCardAccountCallback(this))
        } else {
            SheetActionDialog.show(activity, arrayOf("添加支付宝", "添加银行卡"), BankCardTypeCallback(this))
        }
    }
}
