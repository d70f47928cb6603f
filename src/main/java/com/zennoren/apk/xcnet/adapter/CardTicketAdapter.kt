/*
 * Binds CardTicket items into cards with name, shop, balance, count, an icon and an action button
 * whose label follows the screen type. Items are typed Any, so anything else in the list stays
 * unbound, and the button's taps reach the owner's child click listener.
 */
package com.zennoren.apk.xcnet.adapter

import android.widget.ImageView
import com.bumptech.glide.RequestManager
import com.chad.library.adapter.base.BaseViewHolder
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseHolderAdapter
import com.zennoren.apk.xcnet.bean.CardTicket
import com.zendarel.kotlin.warp.loadBitmap

/**
 * Cards and tickets of CardTicketActivity. Type 4 redeems a card, type 3 passes wallet cards on;
 * any other card opens its shop. The button is a child click.
 */
class CardTicketAdapter(private val glide: RequestManager, private val type: Int) : BaseHolderAdapter<Any, BaseViewHolder>(R.layout.item_card_ticket) {

    override fun convertNotNull(helper: BaseViewHolder, item: Any) {
        // Rows that aren't a CardTicket stay blank.
        val ticket = item as? CardTicket ?: return
        // The wallet name wins; the shop name fills in when it is null.
        helper.setText(R.id.tv_card_name, ticket.wtName ?: ticket.shop_name)
        helper.setText(R.id.tv_card_shop, ticket.shop_name)
        helper.setText(R.id.tv_card_balance, String.format("¥%.2f", ticket.balance))
        // cardNumber followed by its unit, so 3 gives "3张".
        helper.setText(R.id.tv_card_number, String.format("%d张", ticket.cardNumber))
        // Type 4 always shows the redeem label; type 3 offers passing on only for wallet cards and
        // otherwise the use label, as every other type does.
        helper.setText(R.id.bt_card, when {
            type == 4 -> "申请兑现"
            type == 3 && ticket.isWtCard -> "转赠"
            else -> "去使用"
        })
        // Registered on every bind, so recycled rows keep the button clickable.
        helper.addOnClickListener(R.id.bt_card)
        val icon = helper.getView<ImageView>(R.id.iv_card_icon)
        // A local iconRes other than 0 wins; otherwise the logo is loaded, with ic_shop_card
        // handed to loadBitmap as its fallback image.
        if (ticket.iconRes != 0) icon.setImageResource(ticket.iconRes)
        else glide.loadBitmap(ticket.logo, icon, R.drawable.ic_shop_card)
    }
}
