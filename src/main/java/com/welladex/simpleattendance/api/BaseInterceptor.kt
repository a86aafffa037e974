/*
 * An OkHttp interceptor that, while the user is logged in, adds a bearer Authorization header and
 * a JSON Accept header to each outgoing request. When logged out, the request goes on unchanged.
 */
package com.welladex.simpleattendance.api

import android.content.Context
import com.welladex.simpleattendance.api.setting.ActiveServer
import com.welladex.simpleattendance.presentation.auth.UserSession
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.Interceptor
import okhttp3.Response
import javax.inject.Inject

class BaseInterceptor @Inject constructor(
    private val userSession: UserSession,
    private val activeServer: ActiveServer,
    private val context: Context
    ): Interceptor {

    val gson: Gson = GsonBuilder().serializeNulls().create()

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        if (userSession.isLoggedin()) {
            // Assumes session is non-null whenever isLoggedin() is true. Otherwise this throws a
            // NullPointerException inside the network call.
            val accessToken = userSession.session!!.access.accessToken
            request = request.newBuilder()
                .addHeader("Authorization", "Bearer $accessToken")
                .addHeader("Accept", "application/json")
                .build()

            // The token itself is not written to the log
            println("cek intercept accessToken: ***")
        } else {
            println("cek intercept accessToken: KOSONG")
        }

        // The possibly rebuilt request is passed on.
        return chain.proceed(request)
    }
}
