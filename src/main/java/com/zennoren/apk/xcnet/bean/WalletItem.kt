/*
 * Plain wallet holder; toString rounds the balance to two places and shows a null name as empty.
 */
package com.zennoren.apk.xcnet.bean

class WalletItem {
    var walletId = 0
    var walletName: String? = null
    var balance = 0.0

    // The spinner shows this text, e.g. "现金钱包 ¥12.50".
    override fun toString(): String = String.format("%s ¥%.2f", walletName ?: "", balance)
}
