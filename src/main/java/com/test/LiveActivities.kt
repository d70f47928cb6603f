/*
 * Two titled live-streaming screens. The watch screen builds its text from the intent's "roomId"
 * extra.
 */
package com.test

import android.content.Intent
import com.zennoren.apk.xcnet.activity.SimpleTitleActivity

class LivePublishActivity : SimpleTitleActivity("开始直播")

class LiveWatchActivity : SimpleTitleActivity("观看直播") {
    override fun getText(intent: Intent?): String = "直播间：" + extra(intent, "roomId")
}
