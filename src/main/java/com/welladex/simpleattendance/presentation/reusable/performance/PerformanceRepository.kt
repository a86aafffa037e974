/*
 * Turns a Payload into network calls for performance and attendance screens. Each method resolves
 * payload.url against the current server through ActiveServer.getUrl, then hands it to the
 * matching BaseApi call. It returns that Observable without subscribing or choosing threads, so
 * the caller decides both.
 */
package com.welladex.simpleattendance.presentation.reusable.performance

import com.welladex.simpleattendance.api.BaseApi
import com.welladex.simpleattendance.api.data.DataResponse
import com.welladex.simpleattendance.api.data.Payload
import com.welladex.simpleattendance.api.setting.ActiveServer
import com.welladex.simpleattendance.data.SwarmMemberPerformance
import com.welladex.simpleattendance.data.attendance.Attendance
import com.welladex.simpleattendance.data.swarms.SwarmMemberWrapper

import io.reactivex.Observable

import javax.inject.Inject

class PerformanceRepository @Inject constructor(
    private val baseApi: BaseApi,
    private val activeServer: ActiveServer
) {

    fun getSwarmMemberWrapper(payload: Payload): Observable<DataResponse<SwarmMemberWrapper>> {
        return baseApi.getSwarmMemberWrapper(
            activeServer.getUrl(payload.url)
        )
    }

    /**
     * Only this call sends payload.requestBody; the two read calls use the resolved URL alone.
     */
    fun getUpdate(payload: Payload): Observable<DataResponse<Attendance>> {
        return baseApi.updateAttendance(
            activeServer.getUrl(payload.url),
            payload.requestBody
        )
    }

    /**
     * Same path as getSwarmMemberWrapper, but the response data is a list with one entry per
     * member's performance.
     */
    fun getSwarmMember(payload: Payload): Observable<DataResponse<List<SwarmMemberPerformance>>> {
        val url = activeServer.getUrl(payload.url)
        return baseApi.getSwarmMemberPerformance(
            url
        )
    }
}
