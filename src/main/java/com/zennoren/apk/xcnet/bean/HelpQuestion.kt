/*
 * Groups help question items under one category id and name. It is parcelable, so a whole category
 * with its item list can be passed between Android components. The companion holds two fixed
 * arrays of drawable resource ids. isTooLarge sums the answer lengths of every item.
 */
package com.zennoren.apk.xcnet.bean

import android.annotation.SuppressLint
import android.os.Parcelable
import com.zennoren.apk.xcnet.R
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
class HelpQuestion(
        var id: Int = 0,
        var typeName: String? = "",
        var question_list: List<HelpQuestionItem>? = null
) : Parcelable {

    companion object {
        val SHOP_DRAWABLES = arrayOf(
                R.drawable.ic_shop_help_01
                , R.drawable.ic_shop_help_02
                , R.drawable.ic_shop_help_03
                , R.drawable.ic_shop_help_04
                , R.drawable.ic_shop_help_05
                , R.drawable.ic_shop_help_06
                , R.drawable.ic_shop_help_07
        )

        val USER_DRAWABLES = arrayOf(
                R.drawable.ic_user_help_01
                , R.drawable.ic_user_help_02
                , R.drawable.ic_user_help_03
                , R.drawable.ic_user_help_04
                , R.drawable.ic_user_help_05
                , R.drawable.ic_user_help_06
        )
    }

    override fun toString(): String {
        return typeName ?: ""
    }

    /**
     * 超过40W
     */
    fun isTooLarge(): Boolean {
        // A null list and each null answer add nothing to the total. For example, two answers of
        // 250000 characters each give 500000, which reaches the 400000 limit.
        var len = 0
        question_list?.forEach {
            len += it.answer?.length ?: 0

        }
        return len >= 400000
    }
}
