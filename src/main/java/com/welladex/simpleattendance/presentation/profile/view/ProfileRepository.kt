/*
 * Fetches attendance performance data and submits profile edits over the network for the profile
 * screen. Both methods pass payload.url through activeServer.getUrl and return the BaseApi
 * Observable without subscribing, which leaves threading and subscription to the caller.
 */
package com.welladex.simpleattendance.presentation.profile.view

import com.welladex.simpleattendance.api.BaseApi
import com.welladex.simpleattendance.api.data.DataResponse
import com.welladex.simpleattendance.api.data.Payload
import com.welladex.simpleattendance.api.setting.ActiveServer
import com.welladex.simpleattendance.data.User
import com.welladex.simpleattendance.data.attendance.PerformanceApiWrapper

import io.reactivex.Observable

import javax.inject.Inject

class ProfileRepository @Inject constructor(private val baseApi: BaseApi, private val activeServer: ActiveServer) {
    /**
     * Only the payload's url is used here; its requestBody is ignored.
     */
    fun getPerformApiWrapper(payload: Payload): Observable<DataResponse<PerformanceApiWrapper>> {
        val url = activeServer.getUrl(payload.url)
        return baseApi.getPerformanceApiWrapper(url)
    }

    fun getApiEditProfile(payload: Payload): Observable<DataResponse<User>> {
        val url = activeServer.getUrl(payload.url)
        return baseApi.login(url, payload.requestBody)
    }
}
