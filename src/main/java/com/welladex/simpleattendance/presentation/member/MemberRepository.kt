package com.welladex.simpleattendance.presentation.member

import com.welladex.simpleattendance.api.BaseApi
import com.welladex.simpleattendance.api.data.DataResponse
import com.welladex.simpleattendance.api.data.Payload
import com.welladex.simpleattendance.api.setting.ActiveServer
import com.welladex.simpleattendance.data.attendance.PerformanceApiWrapper
import io.reactivex.Observable
import javax.inject.Inject

/**
 * Each request goes to whichever server is active when the call is made.
 */
class MemberRepository @Inject constructor(
    private val baseApi: BaseApi,
    private val activeServer: ActiveServer
) {

    fun getUserDetail(payload: Payload): Observable<DataResponse<PerformanceApiWrapper>> {
        // The payload carries only a path; the active server makes it the full request URL.
        return baseApi.getPerformanceApiWrapper(activeServer.getUrl(payload.url))
    }
}
