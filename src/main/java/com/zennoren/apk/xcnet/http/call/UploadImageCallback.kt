/*
 * Handles queues of image uploads followed by one form. After each upload, onNextRequest writes
 * the returned id into the last item's parameters. onHttpSuccess shows the picture and calls back
 * only when every item ran and the form succeeded; otherwise SubmitCallback shows the failure
 * message.
 */
package com.zennoren.apk.xcnet.http.call

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.zennoren.apk.xcnet.bean.BaseResponse
import com.zennoren.apk.xcnet.bean.UploadImage
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.HttpQueue

/**
 * The queue is the image uploads followed by one form request. The i-th uploaded image's id goes
 * into the form under keys[i] (or keyList[i], or "pic_id" when no key is given). On success the
 * last picture is shown in imageView and the callback gets it with the form's response.
 */
class UploadImageCallback(
        activity: Activity?,
        private val imageView: ImageView? = null,
        private val keys: Array<String>? = null,
        private val keyList: List<String>? = null,
        private val callback: ((UploadImage?, BaseResponse) -> Unit)? = null
) : SubmitCallback(activity), QueueCallback {

    override fun onNextRequest(queue: HttpQueue, current: HttpItem, next: HttpItem): Boolean {
        if (!current.isSuccess) return false
        if (current.method == HttpItem.UPLOAD_IMAGE) {
            // Counts the uploads up to the current one. With [upload, upload, form] at position 1,
            // that gives 2 - 1 = 1, so keys[1].
            val index = queue.items.take(queue.position + 1).count { it.method == HttpItem.UPLOAD_IMAGE } - 1
            val key = keys?.getOrNull(index) ?: keyList?.getOrNull(index) ?: "pic_id"
            val form = queue.items.last()
            val map = LinkedHashMap<Any?, Any?>()
            // On the first upload the form may have no parameters, so it starts from the upload's
            // own map, which carries the token. Later uploads add to what the form already holds.
            map.putAll(form.parameters as? Map<*, *> ?: current.parameters as Map<*, *>)
            // Data that is not an UploadImage writes a null id.
            map[key] = (current.data as? UploadImage)?.id
            queue.setParameters(form.method, map)
        }
        return true
    }

    override fun onHttpSuccess(queue: HttpQueue, responses: ArrayList<HttpItem>) {
        val last = responses.last()
        // A stopped queue or a failed form falls back to the failure toast of SubmitCallback.
        if (responses.size < queue.items.size || !last.isSuccess) {
            super.onHttpSuccess(queue, responses)
            return
        }
        // The latest upload decides which picture is shown and passed on.
        val image = responses.lastOrNull { it.method == HttpItem.UPLOAD_IMAGE }?.data as? UploadImage
        if (imageView != null && image != null) Glide.with(imageView.context).load(image.url).into(imageView)
        callback?.invoke(image, last.response as BaseResponse)
    }
}
