/*
 * Wraps the swarm-related server calls behind one injectable object. Each method turns a relative
 * path into a full address with activeServer.getUrl and hands it to a single baseApi call, adding
 * the payload's request body where one is sent. The Observable from that call is returned
 * unchanged. No state is kept between calls, so methods may be called in any order, and the path
 * and body come from the Payload the caller builds.
 */
package com.welladex.simpleattendance.presentation.swarm.view

import com.welladex.simpleattendance.api.BaseApi
import com.welladex.simpleattendance.api.data.DataResponse
import com.welladex.simpleattendance.api.data.Payload
import com.welladex.simpleattendance.api.setting.ActiveServer
import com.welladex.simpleattendance.data.Member
import com.welladex.simpleattendance.data.swarms.Swarm
import com.welladex.simpleattendance.data.swarms.SwarmMemberWrapper
import com.google.gson.JsonObject

import io.reactivex.Observable

import javax.inject.Inject

class SwarmRepository @Inject constructor(
    private val baseApi: BaseApi,
    private val activeServer: ActiveServer
) {
    /**
     * The address here is the fixed swarm collection path, so payload.url is not read and only the
     * request body comes from the caller.
     */
    fun getCreate(payload: Payload): Observable<DataResponse<JsonObject>> = baseApi.responseJsonObject(
        activeServer.getUrl("api/v1/swarms"), payload.requestBody
    )

    fun getDetail(payload: Payload): Observable<DataResponse<Swarm>> = baseApi.getSwarm(activeServer.getUrl(payload.url))

    fun getMember(payload: Payload): Observable<DataResponse<List<Member>>> = baseApi.getListMember(activeServer.getUrl(payload.url))

    /**
     * Five methods share this responseInt form and differ only by name, so the server's reply to
     * each is decoded as an integer.
     */
    fun getCreateMember(payload: Payload): Observable<DataResponse<Int>> = baseApi.responseInt(activeServer.getUrl(payload.url), payload.requestBody)

    fun getCreateHive(payload: Payload): Observable<DataResponse<Int>> = baseApi.responseInt(activeServer.getUrl(payload.url), payload.requestBody)

    fun getApiAdmin(payload: Payload): Observable<DataResponse<Int>> = baseApi.responseInt(activeServer.getUrl(payload.url), payload.requestBody)

    fun getApiDeleteHive(payload: Payload): Observable<DataResponse<Int>> = baseApi.responseInt(activeServer.getUrl(payload.url), payload.requestBody)

    fun getApiEditSwarm(payload: Payload): Observable<DataResponse<String>> = baseApi.responseString(activeServer.getUrl(payload.url), payload.requestBody)

    fun getApiDeleteMember(payload: Payload): Observable<DataResponse<Int>> = baseApi.responseInt(activeServer.getUrl(payload.url), payload.requestBody)

    /**
     * Uses the same fixed collection path as getCreate, not a path given by the caller.
     */
    fun getApiSwarm(payload: Payload): Observable<DataResponse<List<Swarm>>> = baseApi.getListSwarm(activeServer.getUrl("api/v1/swarms"))

    fun getApiSwarmMember(payload: Payload): Observable<DataResponse<SwarmMemberWrapper>> = baseApi.getSwarmMemberWrapper(activeServer.getUrl(payload.url))

    /**
     * The reply to a delete is decoded as a list of swarms, the same type getApiSwarm returns.
     */
    fun getApiDeleteSwarm(payload: Payload): Observable<DataResponse<List<Swarm>>> = baseApi.deleteSwarm(activeServer.getUrl(payload.url))

}
