/*
 * Holds the two member counts as text, not numbers; both may be null.
 */
package com.zennoren.apk.xcnet.bean

class UserTeamIndex {
    var manageMember: String? = null    //管理员人数
    var commonMember: String? = null    //普通会员人数
}
