/*
 * Binds one saved address per row from an AddressInfo: name with phone, the full address text and
 * the default tag.
 */
package com.zennoren.apk.xcnet.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseHolderAdapter
import com.zennoren.apk.xcnet.bean.AddressInfo

class AddressAdapter : BaseHolderAdapter<AddressInfo, BaseViewHolder>(R.layout.item_address) {

    override fun convertNotNull(helper: BaseViewHolder, item: AddressInfo) {
        // A null name or phone becomes empty text, so the two-space gap stays even when one side
        // is missing.
        helper.setText(R.id.tv_address_name, "${item.c_name ?: ""}  ${item.phone ?: ""}")
        helper.setText(R.id.tv_address, item.toString())
        // setGone shows the default tag only when is_default is 1; any other value hides it.
        helper.setGone(R.id.tv_address_default, item.is_default == 1)
    }
}
