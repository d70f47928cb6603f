/*
 * Both spellings sit side by side, so a reader checks the pair the answer used; the other pair
 * stays null.
 */
package com.zennoren.apk.xcnet.bean

/**
 * The IM account: the login answers spell it userId/userPwd, the IM answer user_id/user_pwd.
 */
class LoginWx {
    var userId: String? = null
    var userPwd: String? = null
    var user_id: String? = null
    var user_pwd: String? = null
}
