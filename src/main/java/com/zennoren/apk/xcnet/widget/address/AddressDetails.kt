package com.zennoren.apk.xcnet.widget.address

/**
 * A chosen region: its administrative code, its level as text ("1" province, "2" city,
 * "3" district) and its full name.
 */
class AddressDetails(val addressCode: String, val addressFlag: String, val name: String)
