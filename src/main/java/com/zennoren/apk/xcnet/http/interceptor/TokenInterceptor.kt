/*
 * Watches the responses of chosen API calls and copies session data from them into the default
 * shared preferences, so other code can read the token, account names, passwords, shop and user
 * type. intercept forwards the request first, picks a branch by whole path segment, parses a copy
 * of the body with body(), and on success stores fields or logs into IM. Branches feed each other
 * through the preferences: phoneLogin stores user_pass_word, which userGetMyIndexInfo later passes
 * to LocalAccountUtil.
 */
package com.zennoren.apk.xcnet.http.interceptor

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import cn.jmessage.support.google.gson.Gson
import cn.jmessage.support.google.gson.reflect.TypeToken

import com.zennoren.apk.xcnet.bean.BaseResponse
import com.zennoren.apk.xcnet.bean.InitHomePage
import com.zennoren.apk.xcnet.bean.LoginWx
import com.zennoren.apk.xcnet.bean.UserIndexInfo
import com.zennoren.apk.xcnet.bean.Response as ApiResponse
import com.zennoren.apk.xcnet.im.IMHelper
import com.zennoren.apk.xcnet.jpush.JpushConfig
import com.zennoren.apk.xcnet.util.LocalAccountUtil
import com.zendarel.kotlin.warp.commit

import java.io.IOException
import java.lang.reflect.Type
import java.net.URLDecoder
import java.nio.charset.Charset

import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response

import okio.Buffer

/**
 * The context may be null; it goes straight to getDefaultSharedPreferences and to
 * JpushConfig.getInstance.
 */
class TokenInterceptor(private val context: Context?) : Interceptor {

    companion object {
        private val UTF8 = Charset.forName("UTF-8")
    }

    private val mPreferences: SharedPreferences

    init {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The call runs before any inspection, so only the response is read and the request goes
        // out as it was given.
        val response = chain.proceed(request)
        // Segments are compared whole, so a path with registerWx matches only the WeChat branch
        // and never the register one. When a path holds several listed segments, the order of the
        // else-if chain picks the branch.
        val pathSegments = request.url().encodedPathSegments()
        if (pathSegments.contains("getHomePageByWebId")) {
            val type = object : TypeToken<ApiResponse<InitHomePage>>() {}.type
            val res = body<ApiResponse<InitHomePage>>(response, type)
            // The shop fields are written before the success check, so a failed response stores
            // empty strings for them.
            mPreferences.commit("shopId", res.data?.shop_id ?: "")
            mPreferences.commit("shop_user_id", res.data?.user_id ?: "")
            mPreferences.commit("shop_user_name", res.data?.shop_name ?: "")
            if (res.isSuccess) {
                // A missing tokenIsValid counts as valid. Only an explicit false or a failed
                // response falls through and clears the stored credentials below.
                if (res.data?.tokenIsValid != false) {
                    return response//token有效不处理
                }
            }
            mPreferences.commit("token", "")
            mPreferences.commit("user_name", "")
            mPreferences.commit("user_pass_word", "")
            mPreferences.commit("im_pass_word", "")
        } else if (pathSegments.contains("wx_login_app") || pathSegments.contains("registerWx")) {
            val type = object : TypeToken<ApiResponse<LoginWx>>() {}.type
            val res = body<ApiResponse<LoginWx>>(response, type)
            if (!res.isSuccess) {
                return response
            }
            val userName = res.data?.userId ?: ""
            val imPWD = res.data?.userPwd ?: ""
            mPreferences.commit("user_name", userName)
            mPreferences.commit("im_pass_word", imPWD)
            mPreferences.commit("center_type", "user")
            mPreferences.commit("token", res.token)
            IMHelper.login(userName, imPWD)
        } else if (pathSegments.contains("register")) {
            val type = object : TypeToken<ApiResponse<String>>() {}.type
            val res = body<ApiResponse<String>>(response, type)
            if (!res.isSuccess) {
                return response
            }
            mPreferences.commit("center_type", "user")
            // Registration stores its data as temp_token, not token.
            mPreferences.commit("temp_token", res.data ?: "")
        } else if (pathSegments.contains("phoneLogin")) {
            val res = body<BaseResponse>(response, BaseResponse::class.java)
            if (!res.isSuccess) {
                return response
            }
            // The user id and password come from the form request body, because the response
            // carries only the token.
            val params = request.body().map()
            mPreferences.commit("center_type", "user")
            mPreferences.commit("token", res.token)
            mPreferences.commit("user_name", params["userId"] ?: "")
            mPreferences.commit("user_pass_word", params["userPwd"] ?: "")
        } else if (pathSegments.contains("im") && pathSegments.contains("test")) {
            val type = object : TypeToken<ApiResponse<LoginWx>>() {}.type
            val res = body<ApiResponse<LoginWx>>(response, type)
            if (!res.isSuccess) {
                return response
            }
            val userName = res.data?.user_id ?: ""
            val imPWD = res.data?.user_pwd ?: ""
            mPreferences.commit("user_name", userName)
            mPreferences.commit("im_pass_word", imPWD)
            IMHelper.login(userName, imPWD)
        } else if (pathSegments.contains("qryCustType")) {
            val type = object : TypeToken<ApiResponse<String>>() {}.type
            val res = body<ApiResponse<String>>(response, type)
            if (!res.isSuccess) {
                return response
            }
            mPreferences.commit("user_type", res.data ?: "")
        } else if (pathSegments.contains("userGetMyIndexInfo")) {
            val type = object : TypeToken<ApiResponse<UserIndexInfo>>() {}.type
            val res = body<ApiResponse<UserIndexInfo>>(response, type)
            if (!res.isSuccess) {
                return response
            }
            mPreferences.commit("jpush_alias", res.data?.shopId ?: "")
            // The alias is always stored, but it is set in JPush only when the message preference
            // is on.
            if (mPreferences.getBoolean("message", false)) {
                JpushConfig.getInstance(context).setAlias(res.data?.shopId)
            }
            // This reads the password that the phoneLogin branch stored, or an empty string if
            // that branch never ran.
            LocalAccountUtil.save(res.data, mPreferences.getString("user_pass_word", ""))
        }
        return response
    }

    /**
     * Parses the body without consuming it. request(MAX_VALUE) loads the whole stream into the
     * source's buffer and clone() reads a copy, so the caller still gets the full body. A missing
     * body, a failure or a null result becomes a parse of "{}".
     */
    private fun <T> body(response: Response, type: Type): T {
        val responseBody = response.body()
        val source = responseBody?.source()
        source?.request(java.lang.Long.MAX_VALUE)
        val buffer = source?.buffer()
        var charset: Charset = UTF8
        val contentType = responseBody?.contentType()
        if (contentType != null) {
            try {
                // An unsupported charset name throws here.
                charset = contentType.charset(UTF8) ?: UTF8
            } catch (e: Exception) {
                return Gson().fromJson("{}", type)
            }

        }
        val json = buffer?.clone()?.readString(charset) ?: "{}"
        return try {
            // Gson returns null for empty input, hence the fallback.
            Gson().fromJson(json, type) ?: Gson().fromJson("{}", type)
        } catch (e: Exception) {
            Gson().fromJson("{}", type)
        }
    }

    /**
     * Turns a form-encoded body into a map. For example, "userId=a%40b&flag&x=1=2" gives
     * {userId=a@b}, because pieces without exactly one '=' are dropped. Values are URL-decoded but
     * keys are not, and a duplicate key keeps its last value. A null or empty body gives an empty
     * map.
     */
    private fun RequestBody?.map(): Map<String, String> {
        val buffer = Buffer()
        this?.writeTo(buffer)
        var charset: Charset = UTF8
        val contentType = this?.contentType()
        if (contentType != null) {
            charset = contentType.charset(UTF8) ?: UTF8
        }
        val bodyParams = buffer.readString(charset)
        val params = mutableMapOf<String, String>()
        bodyParams.split("&").forEach {
            val param = it.split("=")
            if (param.size == 2) {
                params[param[0]] = URLDecoder.decode(param[1], charset.name())
            }
        }
        return params
    }
}
