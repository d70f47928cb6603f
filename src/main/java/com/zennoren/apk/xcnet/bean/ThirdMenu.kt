/*
 * Plain holder of a menu's tag, name, logo name and link; each may be null.
 */
package com.zennoren.apk.xcnet.bean

/** A third-party menu of the member center. */
class ThirdMenu {
    var authTag: String? = null
    var authName: String? = null
    var authLogoName: String? = null
    var authUrl: String? = null
}
