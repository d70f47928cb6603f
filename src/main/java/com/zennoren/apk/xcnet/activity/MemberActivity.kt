/*
 * Shows the team overview as BaseManageActivity menus. The base supplies the token map for
 * userGetTeamIndex, and IntentMenu.createMemberMenus turns the returned UserTeamIndex, which may
 * be null, into the rows.
 */
package com.zennoren.apk.xcnet.activity

import android.content.Intent
import com.zennoren.apk.xcnet.base.BaseManageActivity
import com.zennoren.apk.xcnet.bean.UserTeamIndex
import com.zennoren.apk.xcnet.bean.ext.IntentMenu
import com.zennoren.apk.xcnet.http.HttpItem

/** 我的会员: the team counts; each row lists its members. */
class MemberActivity : BaseManageActivity() {

    override fun getActivityTitle(intent: Intent?): String = "我的会员"

    override fun getHttpItem(map: Map<String, String>): HttpItem? = HttpItem("userGetTeamIndex", map)

    override fun getIntentMenu(httpItem: HttpItem?): List<IntentMenu> =
        IntentMenu.createMemberMenus(this, httpItem?.data as UserTeamIndex?)
}
