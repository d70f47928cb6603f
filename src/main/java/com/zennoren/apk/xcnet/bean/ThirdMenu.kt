package com.zennoren.apk.xcnet.bean

/**
 * A third-party menu of the member center. Open, because the member center reads its list as
 * IntentMenus (which extend it through BaseMenu).
 */
open class ThirdMenu {
    var authTag: String? = null
    var authName: String? = null
    var authLogoName: String? = null
    var authUrl: String? = null
}
