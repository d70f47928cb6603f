/*
 * Turns article HTML into plain text or into a complete page with its own head, title line and
 * stats.
 */
package com.zennoren.apk.xcnet.util

import android.text.Html
import android.text.TextUtils
import com.zennoren.apk.xcnet.bean.SourceInfo

object HtmlUtil {

    /** The plain text of an HTML fragment, without the placeholders of embedded images. */
    fun fromHtml(html: String?): String = Html.fromHtml(html ?: "").toString().replace("\uFFFC", "").trim()

    /** An article as a page: title, time and views, then its HTML content. */
    fun getHtml(info: SourceInfo?): String {
        // The viewport and the max-width rule keep content images and videos within the screen
        // width.
        val head = "<head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><style>" +
                "body{padding:12px;word-wrap:break-word}img,video{max-width:100%;height:auto}.info{color:#999;font-size:13px}</style></head>"
        // The title is escaped so any markup in it shows as text, while infoContent goes into the
        // page as HTML unchanged.
        val title = TextUtils.htmlEncode(info?.infoTitle ?: "")
        val time = info?.getNewsTime() ?: ""
        // A null info still gives a valid page: empty title and body, and 0 views.
        return "<html>$head<body><h3>$title</h3><p class=\"info\">$time　阅读 ${info?.viewTimes ?: 0}</p>${info?.infoContent ?: ""}</body></html>"
    }
}
