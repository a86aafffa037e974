/*
 * Forwards each dashboard request to the network API. Each method turns the relative path in a
 * Payload into a full address through ActiveServer and hands it to the matching BaseApi call,
 * returning that Observable untouched. Threading, response-code checks and error mapping are left
 * to the caller. Callers must set payload.url before calling.
 */
package com.welladex.simpleattendance.presentation.dashboard

import com.welladex.simpleattendance.api.BaseApi
import com.welladex.simpleattendance.api.data.DataResponse
import com.welladex.simpleattendance.api.data.Payload
import com.welladex.simpleattendance.api.setting.ActiveServer
import com.welladex.simpleattendance.data.attendance.Attendance
import com.welladex.simpleattendance.data.swarms.Swarm
import com.welladex.simpleattendance.data.swarms.SwarmMemberWrapper
import com.welladex.simpleattendance.presentation.dashboard.data.DetailSwarm
import com.google.gson.JsonObject
import io.reactivex.Observable
import javax.inject.Inject

class DashboardRepository @Inject constructor(
    private val baseApi: BaseApi,
    private val activeServer: ActiveServer
){
    /**
     * Of all the methods here, only this one sends payload.requestBody along with the address; the
     * rest send the address alone.
     */
    fun changeState(payload: Payload): Observable<DataResponse<Attendance>> {
        val url = activeServer.getUrl(payload.url)
        return baseApi.updateAttendance(
            url ,payload.requestBody
        )
    }

    fun getAttendees(payload: Payload): Observable<DataResponse<List<Attendance>>> {
        val url = activeServer.getUrl(payload.url)
        return baseApi.getListAttendance(
            url
        )
    }

    fun getDetailSwarm(payload: Payload): Observable<DataResponse<DetailSwarm>> {
        val url = activeServer.getUrl(payload.url)
        return baseApi.getDetailSwarm(
            url
        )
    }

    fun getListSwarm(payload: Payload): Observable<DataResponse<List<Swarm>>> {
        val url = activeServer.getUrl(payload.url)
        return baseApi.getListSwarm(
            url
        )
    }

    fun getListMember(payload: Payload): Observable<DataResponse<SwarmMemberWrapper>> {
        val url = activeServer.getUrl(payload.url)
        return baseApi.getSwarmMemberWrapper(
            url
        )
    }


    /**
     * The response comes back as a raw JsonObject, so the caller reads its fields by name.
     */
    fun getTodayStatusActive(payload: Payload): Observable<DataResponse<JsonObject>> {
        val url = activeServer.getUrl(payload.url)
        return baseApi.getJsonObject(
            url
        )
    }
}
