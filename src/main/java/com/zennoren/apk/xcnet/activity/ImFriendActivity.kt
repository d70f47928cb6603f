/*
 * Searches IM users by the typed name and the type chosen in a spinner, then shows at most two
 * results in two fixed cards. The user can then send each shown user a friend request with a
 * verification message. onBindClick either starts a search through IMHelper, whose reply goes to
 * mInfoCallback, or handles a card's add button. For the add button, it reads the user id that the
 * callback stored in the button's tag and opens a dialog whose text goes to IMHelper.addFriend.
 * The button tags are the only state shared between the callback and the click handler.
 */
package com.zennoren.apk.xcnet.activity

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Spinner
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseTitleActivity
import com.zennoren.apk.xcnet.dialog.EditNormalDialog
import com.zennoren.apk.xcnet.im.IMHelper
import com.zennoren.apk.xcnet.im.JUser
import com.zennoren.apk.xcnet.im.OnUserListCallback
import com.zennoren.apk.xcnet.widget.DelEditText
import com.zennoren.apk.xcnet.widget.LabelView
import com.zendarel.kotlin.warp.getTextTrim
import com.zendarel.kotlin.warp.loadBitmap
import com.zendarel.kotlin.warp.showToast
import com.zendarel.kotlin.widget.loader.LoaderImageView
import com.zendarel.kotlin.widget.loader.LoaderTextView

/**
 * 描述：添加IM好友
 */
class ImFriendActivity : BaseTitleActivity() {

    /**
     * Both cards are hidden first so that results from an earlier search do not stay on screen. An
     * empty list shows a toast, and any users past the second are dropped. For example, three
     * results fill cards 1 and 2, while one result shows only card 1. An id starting with "u_" is
     * labelled as a member and any other id as a merchant. The add button is hidden for users who
     * are already friends.
     */
    private val mInfoCallback = object : OnUserListCallback{
        override fun onSuccess(user: MutableList<JUser>) {
            findViewById<FrameLayout>(R.id.rl_add_friend_1).visibility = View.GONE
            findViewById<FrameLayout>(R.id.rl_add_friend_2).visibility = View.GONE
            if(user.isEmpty()){
                showToast("用户不存在，请检查")
            } else {
                findViewById<LoaderTextView>(R.id.tv_search_name_1).text = user[0].displayName
                findViewById<LoaderTextView>(R.id.tv_search_sex_1).text = user[0].sex
                findViewById<Button>(R.id.bt_search_add_1).tag = user[0].id
                findViewById<LabelView>(R.id.lv_friend_1).setText(if(user[0].id.startsWith("u_")) "会员" else "商家")
                findViewById<Button>(R.id.bt_search_add_1).visibility = if(user[0].isFriend) View.GONE else View.VISIBLE
                loadBitmap(mGlide, user[0].avatarFilePath, findViewById<LoaderImageView>(R.id.iv_search_header_1))
                findViewById<FrameLayout>(R.id.rl_add_friend_1).visibility = View.VISIBLE
                if(user.size >= 2){
                    findViewById<LoaderTextView>(R.id.tv_search_name_2).text = user[1].displayName
                    findViewById<LoaderTextView>(R.id.tv_search_sex_2).text= user[1].sex
                    findViewById<Button>(R.id.bt_search_add_2).tag = user[1].id
                    findViewById<LabelView>(R.id.lv_friend_2).setText(if(user[1].id.startsWith("u_")) "会员" else "商家")
                    findViewById<Button>(R.id.bt_search_add_2).visibility = if(user[1].isFriend) View.GONE else View.VISIBLE
                    loadBitmap(mGlide, user[1].avatarFilePath, findViewById<LoaderImageView>(R.id.iv_search_header_2))
                    findViewById<FrameLayout>(R.id.rl_add_friend_2).visibility = View.VISIBLE
                }
            }
        }
    }

    override fun getTitleBarType(): Int {
        return 6
    }

    override fun getLayout(): Int {
        return R.layout.activity_im_friend
    }

    override fun getActivityTitle(intent: Intent?): String {
        return getString(R.string.im_add_friend)
    }

    fun onBindClick(v: View?) {
        // Any view other than the two add buttons starts a search.
        if((v?.id == com.zennoren.apk.frzh.R.id.bt_search_add_1) || (v?.id == com.zennoren.apk.frzh.R.id.bt_search_add_2)){
            // A missing tag, or one that is not a String, sends the request with an empty name.
            val name = v?.tag as? String ?: ""
            EditNormalDialog.showSingle(this@ImFriendActivity, "验证消息", null,
                    "请输入验证信息", false, { reason -> IMHelper.addFriend(name, reason) })
        } else {
            val searchName = findViewById<DelEditText>(R.id.ed_search_user).getTextTrim()
            // Spinner position 0 searches without a type, position 2 searches shops, and any other
            // position searches with isShop set to false.
            val isShop = findViewById<Spinner>(R.id.sp_friend_type).selectedItemPosition == 2
            if(findViewById<Spinner>(R.id.sp_friend_type).selectedItemPosition == 0){
                IMHelper.searchUser(searchName, mInfoCallback)
            } else {
                IMHelper.searchUser(searchName, isShop, mInfoCallback)
            }
        }
    }
}
