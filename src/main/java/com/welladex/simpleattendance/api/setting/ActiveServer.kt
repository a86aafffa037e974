/*
 * Stores a chosen base server URL in private SharedPreferences and joins it with relative paths.
 * getServer falls back to Urls.getServer() when nothing is stored, and getUrl simply prefixes that
 * result.
 */
package com.welladex.simpleattendance.api.setting

import android.content.Context
import android.content.SharedPreferences

import com.welladex.simpleattendance.common.constant.Urls

import javax.inject.Inject

internal const val ACTIVE_SERVER = "ACTIVE_SERVER"
internal const val ACTIVE_SERVER_KEY = "ACTIVE_SERVER_KEY"

class ActiveServer @Inject constructor(context: Context?) {

    var preferences: SharedPreferences =
            context!!.getSharedPreferences(ACTIVE_SERVER, Context.MODE_PRIVATE)

    var editor: SharedPreferences.Editor = preferences.edit()

    fun getServer(): String {
        val url = preferences.getString(ACTIVE_SERVER_KEY, Urls.getServer())!!
        println("lol ActiveServer getServer url: $url")
        return url
    }

    @Throws(Throwable::class)
    fun setServer(url: String) {
        var tempUrl = if (!url.takeLast(1).equals("/")) "$url/" else url
        editor.putString(ACTIVE_SERVER_KEY, tempUrl)
        editor.apply()
    }

    fun getUrl(url: String): String =
            "${getServer()}$url"

}
