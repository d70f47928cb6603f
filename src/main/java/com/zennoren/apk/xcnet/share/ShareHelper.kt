/*
 * Builds a share payload from an IShareParam and sends it to the platform the user picks in a
 * dialog. The init block configures the global BiliShare client and creates the item-click and
 * result listeners. showShareDialog hands the click listener to a DialogSharePlatformSelector, and
 * a click runs shareTo and then hides the selector. shareTo chooses web-page, image or text
 * parameters from which of cover and url are present. WeChat targets go through FuckWeChatUtil;
 * every other target goes through the global client, whose callbacks reach onShareStart and
 * onShareComplete.
 */
package com.zennoren.apk.xcnet.share

import android.os.Parcelable
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.AdapterView

import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.activity.MicroWebActivity
import com.zennoren.apk.xcnet.util.FuckWeChatUtil
import com.zendarel.kotlin.warp.int
import com.zendarel.kotlin.warp.showToast
import com.zendarel.share.core.BiliShare
import com.zendarel.share.core.BiliShareConfiguration
import com.zendarel.share.core.SocializeListeners
import com.zendarel.share.core.SocializeMedia
import com.zendarel.share.core.shareparam.BaseShareParam
import com.zendarel.share.core.shareparam.ShareImage
import com.zendarel.share.core.shareparam.ShareParamImage
import com.zendarel.share.core.shareparam.ShareParamText
import com.zendarel.share.core.shareparam.ShareParamWebPage
import com.zendarel.share.download.DefaultImageDownloader
import com.zendarel.share.utils.BaseSharePlatformSelector
import com.zendarel.share.utils.DialogSharePlatformSelector

import java.io.File

class ShareHelper(private var activity: FragmentActivity?,private val param: IShareParam?) {

    val QQ_APPID = "YOUR_QQ_APP_ID"

    val WECHAT_APPID = "YOUR_WECHAT_APP_ID"

    private var mShareItemClick: AdapterView.OnItemClickListener? = null

    var shareListener: SocializeListeners.ShareListener
    private var mPlatformSelector: BaseSharePlatformSelector? = null

    /**
     * A new selector is built on each call. After reset the click listener is null, so a dialog
     * shown later gets no item handler.
     */
    fun showShareDialog() {
        this.mPlatformSelector = DialogSharePlatformSelector(this.activity, object : BaseSharePlatformSelector.OnShareSelectorDismissListener{
            override fun onDismiss() {
                this@ShareHelper.onShareSelectorDismiss()
            }
        }, this.mShareItemClick)
        this.mPlatformSelector?.show()
    }

    /**
     * The selector's dismiss listener calls this. The cancel toast shows only while an activity is
     * held.
     */
    fun onShareSelectorDismiss() {
        (activity)?.let {
            this@ShareHelper.onDismiss(this@ShareHelper)
        }
    }

    fun hideShareWindow() {
        this.mPlatformSelector?.dismiss()
    }

    fun shareTo(shareTarget: BaseSharePlatformSelector.ShareTarget) {
        var shareParam: BaseShareParam?
        val logo = param?.shareCover
        val url = param?.shareUrl
        var text = param?.shareDetails
        var title = param?.shareTitle
        // The title is cut to 50 characters and the details to 100. For example, a 70-character
        // title keeps its first 50, and a null title stays null.
        if (title?.length ?: 0 > 50) {
            title = title?.substring(0, 50)
        }
        if (text?.length ?: 0 > 100) {
            text = text?.substring(0, 100)
        }
        // Object replacement characters (U+FFFC) in the details are replaced with a bracketed text
        // marker.
        text = text?.replace("\uFFFC", "[图片]", true)
        // A cover starting with http, together with a url, gives a web page with a remote
        // thumbnail. A cover containing xcnet.oss gets a resize query for width 240 appended.
        if (logo != null && url != null && logo.startsWith("http")) {
            shareParam = ShareParamWebPage(title, text, url ?: "")
            shareParam.setThumb(ShareImage(if(logo.contains("xcnet.oss")) "$logo?x-oss-process=image/resize,w_240" else logo))

        } else if (logo != null && url != null) {
            // For a cover that does not start with http, a nonzero logo.int() result is used as
            // the thumbnail. Otherwise a path starting with / is loaded as a file; any other value
            // leaves the page without a thumbnail.
            shareParam = ShareParamWebPage(title, text, url ?: "")
            var resId = logo.int()
            if(resId != 0){
                shareParam.setThumb(ShareImage(resId))
            } else if(logo.startsWith("/")){
                shareParam.setThumb(ShareImage(File(logo)))
            }
        } else if (logo != null) {
            // A cover without a url shares only the image, chosen the same way; if neither case
            // matches, no image is set.
            shareParam = ShareParamImage()
            var resId = logo.int()
            if(resId != 0){
                shareParam.setImage(ShareImage(resId))
            } else if(logo.startsWith("/")){
                shareParam.setImage(ShareImage(File(logo)))
            }
        } else if(url != null){
            shareParam = ShareParamWebPage(title, text, url)
        } else {
            shareParam = ShareParamText(title, text)
        }
        // WeChat and WeChat Moments get the media name and the param cast to Parcelable instead of
        // going through the shared client.
        if(shareTarget.media == SocializeMedia.WEIXIN || shareTarget.media == SocializeMedia.WEIXIN_MONMENT){
            FuckWeChatUtil.startShare(activity,shareTarget.media.name,shareParam as Parcelable)
        } else {
            shareClient().share(activity, shareTarget.media,shareParam, this.shareListener)
        }
    }

    fun onShareStart(helper: ShareHelper) {}

    /**
     * Code 202 shows the failure toast. Code 200 calls scoreWin only when the activity is a
     * MicroWebActivity. Other codes do nothing.
     */
    fun onShareComplete(helper: ShareHelper, code: Int) {
        if (code == 202) {
            activity?.showToast(R.string.bili_share_sdk_share_failed)
        } else if (code == 200) {
            (activity as? MicroWebActivity)?.getMicroAgent()?.scoreWin()
        }
    }

    fun onDismiss(helper: ShareHelper) {
        (activity)?.showToast(R.string.bili_share_sdk_share_cancel)
    }


    fun reset() {
        this.mPlatformSelector?.release()
        this.mPlatformSelector = null
        this.mShareItemClick = null
    }

    /**
     * This runs at construction, so every ShareHelper re-applies its configuration to the shared
     * global client.
     */
    init {
        shareClient().config(BiliShareConfiguration.Builder(activity).imageDownloader(DefaultImageDownloader()).qq(QQ_APPID).weixin(WECHAT_APPID).build())
        this.mShareItemClick = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                shareTo(parent.getItemAtPosition(position) as BaseSharePlatformSelector.ShareTarget)
                hideShareWindow()
            }
        }
        this.shareListener = object : SocializeListeners.ShareListenerAdapter() {
            override fun onStart(media: SocializeMedia?) {
                this@ShareHelper.onShareStart(this@ShareHelper)
            }

            override fun onComplete(media: SocializeMedia?, eCode: Int, error: Throwable?) {
                this@ShareHelper.onShareComplete(this@ShareHelper, eCode)
            }
        }
    }

    fun shareClient(): BiliShare {
        return BiliShare.global()
    }
}
