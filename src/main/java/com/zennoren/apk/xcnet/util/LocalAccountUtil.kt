/*
 * Stores the accounts as a single JSON array string in private preferences. save rewrites the
 * whole array with the given account first; getAccounts parses it back. init must run first.
 */
package com.zennoren.apk.xcnet.util

import android.content.Context
import android.content.SharedPreferences
import com.zennoren.apk.xcnet.bean.UserIndexInfo
import org.json.JSONArray
import org.json.JSONObject

/**
 * The accounts that logged in on this device, latest first, to switch between them.
 */
object LocalAccountUtil {

    private const val KEY = "accounts"
    /**
     * Until init runs, save writes nothing and getAccounts returns an empty list.
     */
    private var preferences: SharedPreferences? = null

    class LocalAccount(val account: String, val password: String, val name: String?, val headPic: String?)

    fun init(context: Context) {
        preferences = context.getSharedPreferences("local_account", Context.MODE_PRIVATE)
    }

    /** Puts the account first, replacing its older entry. */
    fun save(info: UserIndexInfo?, password: String?) {
        val account = info?.account
        // A null info or an empty account saves nothing.
        if (info == null || account.isNullOrEmpty()) return
        // Removing the old entry before inserting keeps each account once. Saving A over [B, A]
        // gives [A, B].
        val accounts = getAccounts().filter { it.account != account }.toMutableList()
        accounts.add(0, LocalAccount(account, password ?: "", info.displayName, info.headPic))
        val array = JSONArray()
        accounts.forEach {
            // Null name and headPic are stored as empty strings, so they read back as empty
            // strings, not null.
            array.put(JSONObject().put("account", it.account).put("password", it.password)
                    .put("name", it.name ?: "").put("headPic", it.headPic ?: ""))
        }
        preferences?.edit()?.putString(KEY, array.toString())?.apply()
    }

    fun getAccounts(): List<LocalAccount> {
        // With no stored value, parsing "[]" gives an empty list.
        val array = JSONArray(preferences?.getString(KEY, null) ?: "[]")
        return (0 until array.length()).map {
            val o = array.getJSONObject(it)
            // getString throws if an entry has no account. The other fields fall back to empty
            // strings.
            LocalAccount(o.getString("account"), o.optString("password"), o.optString("name"), o.optString("headPic"))
        }
    }
}
