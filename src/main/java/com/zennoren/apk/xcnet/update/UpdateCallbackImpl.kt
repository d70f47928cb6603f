/*
 * Turns the update server's JSON reply into an UpdateAppBean: the data object is mapped only when
 * status is 1, and any other reply or parse failure yields a default bean.
 */
package com.zennoren.apk.xcnet.update

import android.content.Context
import com.zendarel.kotlin.warp.fromJson
import com.zendarel.kotlin.warp.showToast
import com.vector.update_app.UpdateAppBean
import com.vector.update_app.UpdateCallback
import org.json.JSONObject

class UpdateCallbackImpl(private val context: Context, private val toast: Boolean = false) : UpdateCallback() {
    override fun parseJson(json: String): UpdateAppBean {
        try {
            val jsonObject = JSONObject(json)
            if (jsonObject.optInt("status") == 1 && jsonObject.has("data")) {
                val jsonData =  jsonObject.optJSONObject("data").toString()
                val bean = jsonData.fromJson(UpdateAppBean::class.java)
                // Only when toast was requested and update is not exactly "Yes" does the user see
                // a notice.
                if(toast && bean.update != "Yes"){
                    context.showToast("暂无新版本")
                }
                return bean
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return UpdateAppBean()
    }
}
