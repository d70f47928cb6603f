/*
 * Runs HttpQueue items one at a time. execute builds the queue, checks that the callback is
 * active, calls onHttpStart, and send enqueues the item at position on OkHttp's threads. When the
 * answer comes, parse fills the item. Then, on the main thread, the queue fails, moves to the next
 * item, or succeeds with the items run. Every main-thread step goes through post, which drops it
 * once the callback is inactive, so a closed screen gets no callbacks and no later item is sent.
 * One instance per application context is shared.
 */
package com.zennoren.apk.xcnet.http

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.zennoren.apk.xcnet.bean.Response as ApiResponse
import com.zennoren.apk.xcnet.http.call.Callback
import com.zennoren.apk.xcnet.http.call.UploadImageCallback
import com.zennoren.apk.xcnet.http.interceptor.CxcInterceptor
import com.zennoren.apk.xcnet.http.interceptor.TokenInterceptor
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import okhttp3.Call
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * Sends each item as a form POST to <api host>/<method> and parses the envelope into the type of
 * that method (HttpTypes). A string parameter is sent as the plain body, an image as multipart.
 * Callbacks run on the main thread.
 */
class OkHttpUtil private constructor(private val mContext: Context) {

    private val mHandler = Handler(Looper.getMainLooper())
    private val mGson = Gson()
    /**
     * Both timeouts are 30 seconds. The interceptors see each request in the order they are added,
     * CxcInterceptor first.
     */
    private val mClient = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(CxcInterceptor.DEFAULT)
            .addInterceptor(TokenInterceptor(mContext))
            .build()

    fun execute(item: HttpItem, callback: Callback): HttpQueue = execute(arrayListOf(item), callback)

    fun execute(items: List<HttpItem>, callback: Callback): HttpQueue {
        val queue = HttpQueue(items, callback)
        // An inactive callback gets nothing, not even onHttpFinish, and no request is sent.
        if (!callback.isActive(queue)) return queue
        callback.onHttpStart(queue)
        if (items.isEmpty()) {
            // An empty queue still completes later on the main thread, with an empty response
            // list.
            post(queue) { success(queue) }
        } else {
            send(queue)
        }
        return queue
    }

    /** Uploads the picture, hands it to method and shows it in imageView. */
    fun uploadImage(activity: Activity?, file: File, method: String, token: String, imageView: ImageView?) {
        // The upload comes first, and the form item starts with no parameters. UploadImageCallback
        // fills the form from the upload's token map plus the image id before the form is sent.
        execute(arrayListOf(HttpItem.createImageHttp(file, token), HttpItem(method)), UploadImageCallback(activity, imageView))
    }

    private fun send(queue: HttpQueue) {
        val item = queue.items[queue.position]
        // A request that cannot be built, such as one with a bad api host, is reported through
        // fail on the main thread, not thrown to the caller.
        val request = try {
            createRequest(item)
        } catch (e: Exception) {
            post(queue) { fail(queue, e) }
            return
        }
        mClient.newCall(request).enqueue(object : okhttp3.Callback {
            override fun onFailure(call: Call, e: IOException) {
                post(queue) { fail(queue, e) }
            }

            override fun onResponse(call: Call, response: Response) {
                // Parsing runs on OkHttp's thread, so the body is read off the main thread. Only
                // the outcome is posted.
                val error = try {
                    parse(item, response)
                    null
                } catch (e: Exception) {
                    e
                }
                post(queue) {
                    if (error != null) {
                        fail(queue, error)
                    } else if (queue.hasNext()) {
                        // position is moved before send, because send reads the item at position.
                        queue.position++
                        send(queue)
                    } else {
                        success(queue)
                    }
                }
            }
        })
    }

    private fun createRequest(item: HttpItem): Request {
        // apiHost is read for each request, so a change applies from the next item on.
        val host = HttpUrl.parse(CxcInterceptor.apiHost) ?: throw IOException("bad api host: " + CxcInterceptor.apiHost)
        val url = host.newBuilder().addPathSegment(item.method).build()
        val params = item.parameters
        val file = item.file
        // A file takes precedence, so uploads always go as multipart, with any map parameters as
        // form fields.
        val body: RequestBody = if (file != null) {
            val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            (params as? Map<*, *>)?.forEach { (k, v) -> builder.addFormDataPart(k.toString(), v?.toString() ?: "") }
            builder.addFormDataPart("file", file.name, RequestBody.create(MediaType.parse("image/*"), file)).build()
        } else if (params is String) {
            RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), params)
        } else {
            val builder = FormBody.Builder()
            (params as? Map<*, *>)?.forEach { (k, v) -> if (k != null) builder.add(k.toString(), v?.toString() ?: "") }
            builder.build()
        }
        return Request.Builder().url(url).post(body).build()
    }

    private fun parse(item: HttpItem, response: Response) {
        response.use {
            // A non-2xx status is an error, and the body is not parsed.
            if (!it.isSuccessful) throw IOException("HTTP " + it.code() + " " + it.message())
            val json = it.body()?.string() ?: ""
            // For example, "getShopInfoByWebId" is parsed as Response<ShopHomeInfo>.
            val type = TypeToken.getParameterized(ApiResponse::class.java, HttpTypes.typeOf(item.method)).type
            // Gson returns null for an empty body, which is turned into an error here.
            val res = mGson.fromJson<ApiResponse<*>>(json, type) ?: throw JsonParseException("empty response of " + item.method)
            // An envelope with a failing status still counts as a parsed response. Callbacks judge
            // it through isSuccess.
            item.setResponse(res, res.data)
        }
    }

    private fun success(queue: HttpQueue) {
        queue.callback.onHttpSuccess(queue, queue.responses())
        queue.callback.onHttpFinish(queue)
    }

    private fun fail(queue: HttpQueue, e: Throwable) {
        queue.callback.onHttpError(queue, e)
        queue.callback.onHttpFinish(queue)
    }

    private fun post(queue: HttpQueue, block: () -> Unit) {
        // isActive is checked when the block runs, not when it is posted.
        mHandler.post { if (queue.callback.isActive(queue)) block() }
    }

    companion object {
        private var sInstance: OkHttpUtil? = null

        /** The instance of the application context, made anew when the application changes. */
        @JvmStatic
        @Synchronized
        fun with(context: Context?): OkHttpUtil {
            // If applicationContext is null, the given context itself is used.
            val app = context!!.applicationContext ?: context
            // The instance is compared by identity, so only a different context replaces it.
            return sInstance?.takeIf { it.mContext === app } ?: OkHttpUtil(app).also { sInstance = it }
        }

        @JvmStatic
        fun createSSLSocketFactory(): SSLSocketFactory {
            val context = SSLContext.getInstance("TLS")
            // Null arguments select the default key managers, trust managers and randomness.
            context.init(null, null, null)
            return context.socketFactory
        }
    }
}
