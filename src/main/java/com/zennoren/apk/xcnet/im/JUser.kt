/*
 * Copies a JMessage UserInfo into plain fields when constructed, so later changes to the UserInfo
 * do not show here.
 */
package com.zennoren.apk.xcnet.im

import cn.jpush.im.android.api.model.UserInfo

class JUser(info: UserInfo) {
    val id: String = info.userName
    val displayName: String? = info.displayName
    /**
     * Any gender other than male or female, null included, gets the third label.
     */
    val sex: String = when (info.gender) {
        UserInfo.Gender.male -> "男"
        UserInfo.Gender.female -> "女"
        else -> "未知"
    }
    val isFriend: Boolean = info.isFriend
    val avatarFilePath: String? = info.avatarFile?.absolutePath
}
