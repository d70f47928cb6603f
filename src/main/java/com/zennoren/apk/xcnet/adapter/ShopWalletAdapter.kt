/*
 * Binds a WalletItem per grid cell, with its balance over its name.
 */
package com.zennoren.apk.xcnet.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseHolderAdapter
import com.zennoren.apk.xcnet.bean.WalletItem

/** The withdrawable wallets as grid cells: balance over name. */
class ShopWalletAdapter : BaseHolderAdapter<WalletItem, BaseViewHolder>(R.layout.item_shop_wallet) {

    override fun convertNotNull(helper: BaseViewHolder, item: WalletItem) {
        // Two decimals, so 1234.5 shows "1234.50".
        helper.setText(R.id.tv_wallet_item_balance, String.format("%.2f", item.balance))
        helper.setText(R.id.tv_wallet_item_name, item.walletName)
    }
}
