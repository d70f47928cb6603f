/*
 * Receives the region the user picked in the address dialog, once per pick.
 */
package com.zennoren.apk.xcnet.widget.address

interface OnAddressSelectedListener {
    fun onAddressSelected(address: AddressDetails)
}
