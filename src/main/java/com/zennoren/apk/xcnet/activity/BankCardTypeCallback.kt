package com.zennoren.apk.xcnet.activity

import com.zendarel.kotlin.warp.startActivityForResult

internal class BankCardTypeCallback(private val parent: BankCardCallback) : Function1<Int, Unit> {

    override fun invoke(index: Int) {
        val type = if (index == 0) -4 else parent.activity.mType
        parent.activity.startActivityForResult(EditBankActivity::class.java, "type", type)
    }

}
