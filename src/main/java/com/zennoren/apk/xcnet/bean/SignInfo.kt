/*
 * Holds today's sign-in state and streak, and turns them into the step items of CheckInProgress.
 */
package com.zennoren.apk.xcnet.bean

import com.neww.CheckInProgress

class SignInfo {
    var is_sign = false     //今日已签到
    var continuity = 0      //连续签到天数
    var type = 0            //0 积分 1 卡券 其他 红包卡
    var score = 0           //签到累计所得

    /**
     * n steps of the streak, ending with today's: e.g. 5 days signed and today not yet signed
     * give days 4, 5 (done) and 6.
     */
    fun toList(n: Int): List<CheckInProgress.Item> {
        // Example: continuity 2, signed, n 7 give 2 + 0 - 7 + 1 = -4, raised to 1, so the steps
        // are days 1 to 7 with 1 and 2 done.
        val start = maxOf(1, continuity + (if (is_sign) 0 else 1) - n + 1)
        return (start until start + n).map { CheckInProgress.Item("第${it}天", it <= continuity) }
    }
}
