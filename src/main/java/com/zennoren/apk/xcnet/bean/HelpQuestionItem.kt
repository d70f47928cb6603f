/*
 * Represents one help question with an HTML answer, and supplies share content through
 * IShareParam. The share cover is fixed, the title is the question, the details are a short
 * excerpt of the converted answer, and the URL is built from the id. answerHtml wraps the answer
 * in a full page for display.
 */
package com.zennoren.apk.xcnet.bean

import android.annotation.SuppressLint
import android.os.Parcelable
import com.zennoren.apk.xcnet.share.IShareParam
import com.zennoren.apk.xcnet.util.HtmlUtil
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
class HelpQuestionItem(var id: Int = 0, var module: Int = 0, var type_id: Int = 0, var question: String? = "", var answer: String? = "", var module_name: String? = "")
    : Parcelable, IShareParam {

    override fun getShareCover(): String? {
        return "https://images.shop.example/userfiles/wlmc/defaultImg/fc3854cc02f04c019a71149deabbfc1f.jpg"
    }

    override fun getShareTitle(): String? {
        return question
    }

    override fun getShareDetails(): String? {
        // The converted answer is cut to its first 50 characters, so a 120-character result keeps
        // characters 0 through 49; anything of 50 or fewer stays whole.
        var summary = HtmlUtil.fromHtml(answer)
        if (summary.length > 50) {
            summary = summary.substring(0, 50)
        }
        return summary
    }

    override fun getShareUrl(): String? {
        return "https://member.shop.example//mobile/#/userHelpProblem?id=$id"
    }

    override fun toString(): String {
        return question ?: ""
    }

    /**
     * Applies the same 400000-character limit as HelpQuestion.isTooLarge, but only to this item's
     * answer; a null answer counts as zero.
     */
    fun isTooLarge(): Boolean = (answer?.length ?: 0) >= 400000

    val answerHtml: String get() {
        // The style keeps images, videos and em elements within the page width, with height set to
        // auto. The answer is placed into the body as it is, without escaping.
        val head = """<head><style>img{max-width: 100%; width:auto; height: auto;}video{max-width:100%;height:auto}em{max-width:100%;height:auto}</style></head>"""
        return """<html>$head<body>$answer</body></html>"""
    }
}
