/*
 * Gives the update library an OkHttp-based HttpManager: version checks go through a shared client
 * and pass back the raw reply text, while downloads run on their own thread and stream the body
 * into a file. Download events are posted through a main-looper Handler, so onBefore, onProgress
 * and then onResponse or onError reach the caller on the UI thread. checkUpdate builds the query
 * URL, installs a new UpdateManager and hands the reply to UpdateCallbackImpl.
 */
package com.zennoren.apk.xcnet.update

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.zennoren.apk.xcnet.http.OkHttpUtil
import com.zennoren.apk.xcnet.http.interceptor.CxcInterceptor
import com.zendarel.kotlin.util.AppUtil
import com.zendarel.kotlin.util.StreamUtil
import com.vector.update_app.HttpManager
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import okio.Source

/**
 * Function：下载管理
 */
class UpdateManager : HttpManager {

    /**
     * Bound to the main looper, so every download callback posted through it runs on the UI
     * thread.
     */
    @Transient
    private val mHandler = Handler(Looper.getMainLooper())//主线程Handler
    /**
     * Used only by asyncGet and asyncPost; execute builds its own client, so CxcInterceptor and
     * this SSL socket factory do not apply to downloads.
     */
    @Transient
    private val httpClient = OkHttpClient.Builder()
            .connectTimeout(60,TimeUnit.SECONDS)
            .addInterceptor(CxcInterceptor.DEFAULT)
            .sslSocketFactory(OkHttpUtil.createSSLSocketFactory())
            .build()

    override fun download(url: String, path: String, fileName: String, callback: HttpManager.FileCallback) {
        // Returns at once; the work and every callback happen from the new thread.
        DownloadThread(url,path,fileName,callback).start()
    }

    override fun asyncGet(url: String, params: Map<String, String>, callBack: HttpManager.Callback) {
        val request = Request.Builder().url(url).get().build()
        httpClient.newCall(request).enqueue(UpdateHttpCallback(callBack))
    }


    override fun asyncPost(url: String, params: Map<String, String>, callBack: HttpManager.Callback) {
        val builder = FormBody.Builder()
        // Each entry becomes a form-encoded field, so an empty map sends an empty form body.
        params.forEach { (k, v) -> builder.add(k, v) }
        val request = Request.Builder().url(url).post(builder.build()).build()
        httpClient.newCall(request).enqueue(UpdateHttpCallback(callBack))
    }

    /**
     * Both methods run on an OkHttp worker thread, not the main thread, since nothing here goes
     * through a Handler.
     */
    class UpdateHttpCallback(private val callback:HttpManager.Callback): Callback {
        override fun onFailure(call: Call?, e: IOException?) {
            callback.onError(e.toString())
        }

        override fun onResponse(call: Call?, response: Response?) {
            // A missing response or body is passed on as an empty string.
            val s = response?.body()?.string() ?: ""
            callback.onResponse(s)
        }
    }

    inner class DownloadThread(
            private val url: String,
            private val path: String,
            private val fileName: String,
            private val callback: HttpManager.FileCallback
    ): Thread() {

        override fun run() {
            // Posted first, so onBefore is queued ahead of any progress or result.
            mHandler.post { callback.onBefore() }
            var downloaded = 0f
            val bytes = ByteArray(20 * 1024)
            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null
            var body: ResponseBody? = null
            try {
                body = execute(url, callback)
                val file = getFile(path, fileName)
                val stream = body?.byteStream()
                // If body or stream is null, nothing is written and neither onResponse nor onError
                // is posted.
                if (body != null && stream != null) {
                    inputStream = stream
                    outputStream = FileOutputStream(file)
                    // This is -1 when the server sends no length and 0 when the wrapper has no
                    // body; either one disables progress reports.
                    val contentLength = body.contentLength()
                    while (true) {
                        val length = stream.read(bytes)
                        if(length == -1) {
                            break
                        } else {
                            outputStream.write(bytes, 0, length)
                            downloaded += length
                            // The fraction is bytes so far over total: with contentLength 100000,
                            // a first read of 20480 bytes reports 0.2048.
                            if (contentLength > 0) mHandler.post { callback.onProgress(downloaded / contentLength, contentLength) }
                        }
                    }
                    mHandler.post { callback.onResponse(file) }
                }
            } catch (e: Exception) {
                // Any failure, including the IOException from execute for a non-2xx status, ends
                // as one onError on the main thread.
                mHandler.post { callback.onError(e.toString()) }
            } finally {
                StreamUtil.close(inputStream, outputStream)
                body?.close()
            }
        }

        private fun execute(url: String, callback: HttpManager.FileCallback): ResponseBody? {
            val request = Request.Builder().url(url).get().build()
            // A new client for each download, with only a 60-second connect timeout and a network
            // interceptor that replaces the body with ProgressResponseBody.
            val downloadClient = OkHttpClient.Builder()
                    .connectTimeout(60,TimeUnit.SECONDS)
                    .addNetworkInterceptor(object : Interceptor {
                        // wraps the response body so reads go through ProgressResponseBody
                        override fun intercept(chain: Interceptor.Chain): Response {
                            val original = chain.proceed(chain.request())
                            return original.newBuilder()
                                    .body(ProgressResponseBody(original.body(), callback))
                                    .build()
                        }
                    })
                    .build()
            val response = downloadClient.newCall(request).execute()
            // The caller never receives this response, so it is closed here to release the
            // connection.
            if (!response.isSuccessful) {
                response.close()
                throw IOException("HTTP " + response.code())
            }
            return response.body()
        }

        /**
         * Creates missing directories and an empty file; an existing file is kept here, but the
         * FileOutputStream in run truncates it.
         */
        private fun getFile(path: String, fileName: String): File {
            val dir = File(path)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val file = File(dir, fileName)
            if(!file.exists()) {
                file.createNewFile()
            }
            return file
        }
    }

    inner class ProgressResponseBody(private val responseBody: ResponseBody?, private val callback: HttpManager.FileCallback): ResponseBody() {

        private var bufferedSource: BufferedSource? = null

        override fun contentType(): MediaType? {
            return responseBody?.contentType()
        }

        override fun contentLength(): Long {
            return responseBody?.contentLength() ?: 0L
        }

        override fun source(): BufferedSource {
            // Built once and cached, so repeated source() calls share one buffer rather than
            // wrapping the stream again.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody?.source()))
            }
            return bufferedSource!!
        }

        private fun source(source: Source?): Source {
            // counts the bytes read from the wrapped source
            return object : ForwardingSource(source) {
                private var totalBytesRead = 0L

                override fun read(sink: Buffer, byteCount: Long): Long {
                    val bytesRead = super.read(sink, byteCount)
                    totalBytesRead += if (bytesRead != -1L) bytesRead else 0L
                    return bytesRead
                }
            }
        }

    }

    companion object {
        private fun getUpdateUrl(context: Context, webId: String): String {
            val versionName = AppUtil.getVersionName(context)
            val versionCode = AppUtil.getVersionCode(context)
            // The four %s slots take the endpoint, webId, versionCode and versionName in that
            // order; shop_id stays empty and actor is fixed at 2.
            val format = "%s?web_id=%s&version_code=%s&shop_id=&actor=2&version=%s"
            return String.format(format, "https://web.updates.example/xcWeb/apppackage/updateApkPath",webId,versionCode,versionName)
        }

        fun checkUpdate(context: Activity, webId: String,pic:Int = 0,toast:Boolean = false) {
            val builder = com.vector.update_app.UpdateAppManager.Builder()
            builder.setActivity(context)
            if (pic != 0) {
                builder.setTopPic(pic)
            }
            builder.setHttpManager(UpdateManager())
            builder.setUpdateUrl(getUpdateUrl(context,webId))
            // The JSON reply is parsed by UpdateCallbackImpl, which also tells the user when there
            // is no update if toast is true.
            builder.build().checkNewApp(UpdateCallbackImpl(context,toast))
        }
    }

}
