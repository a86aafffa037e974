/*
 * Wraps the sign-in and sign-up endpoints. Each method gets the URL for a relative path from
 * ActiveServer and passes the payload's request body to BaseApi. Login returns the response
 * decoded as a User, and register returns it as a string. Both return the Observable for the
 * caller to schedule and subscribe to.
 */
package com.welladex.simpleattendance.presentation.auth

import com.welladex.simpleattendance.api.BaseApi
import com.welladex.simpleattendance.api.data.DataResponse
import com.welladex.simpleattendance.api.data.Payload
import com.welladex.simpleattendance.api.setting.ActiveServer
import com.welladex.simpleattendance.data.User

import io.reactivex.Observable

import javax.inject.Inject

class AuthRepository @Inject constructor(
    private val baseApi: BaseApi,
    private val activeServer: ActiveServer
) {
    fun login(payload: Payload):
            Observable<DataResponse<User>> {

        val url = activeServer.getUrl("api/v1/auth/signin")
        return baseApi.login(url = url, params = payload.requestBody)
    }

    fun register(payload: Payload):
            Observable<DataResponse<String>> {

        val url = activeServer.getUrl("api/v1/auth/signup")
        return baseApi.responseString(url = url, params = payload.requestBody)
    }
}
