/*
 * Declares the Retrofit HTTP endpoints. Every method takes its address through @Url instead of a
 * fixed path, so callers build each URL. Each result is an RxJava Observable of a DataResponse
 * wrapper around the typed payload, and with Retrofit's Rx adapter the request is sent only on
 * subscription.
 */
package com.welladex.simpleattendance.api

import com.welladex.simpleattendance.api.data.DataResponse
import com.welladex.simpleattendance.data.Member
import com.welladex.simpleattendance.data.SwarmMemberPerformance
import com.welladex.simpleattendance.data.User
import com.welladex.simpleattendance.data.attendance.Attendance
import com.welladex.simpleattendance.data.attendance.PerformanceApiWrapper
import com.welladex.simpleattendance.data.swarms.Holiday
import com.welladex.simpleattendance.data.swarms.Swarm
import com.welladex.simpleattendance.data.swarms.SwarmMemberWrapper
import com.welladex.simpleattendance.presentation.dashboard.data.DetailSwarm
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface BaseApi {

    @GET
    fun getJsonObject(@Url url : String): Observable<DataResponse<JsonObject>>

    /**
     * The members value is sent as a "members" query parameter. The payload is declared nullable,
     * so a missing array can come through.
     */
    @GET
    fun getJsonArray(@Url url: String,@Query("members") members: String): Observable<DataResponse<JsonArray?>>

    /**
     * The caller builds the request body, so the caller also picks its content type and encoding.
     */
    @POST
    fun login(@Url url: String, @Body params: RequestBody): Observable<DataResponse<User>>

    @GET
    fun getListAttendance(@Url url: String): Observable<DataResponse<List<Attendance>>>

    @GET
    fun getListMember(@Url url: String): Observable<DataResponse<List<Member>>>

    @GET
    fun getListSwarm(@Url url: String): Observable<DataResponse<List<Swarm>>>

    /**
     * Like responseInt below, this POSTs a caller-built body and differs only in how the response
     * payload is parsed.
     */
    @POST
    fun responseString(@Url url: String, @Body params: RequestBody): Observable<DataResponse<String>>

    @POST
    fun responseInt(@Url url: String, @Body body: RequestBody): Observable<DataResponse<Int>>

    @POST
    fun holiday(@Url url: String, @Body body: RequestBody): Observable<DataResponse<Holiday>>

    @GET
    fun getHoliday(@Url url: String): Observable<DataResponse<List<Holiday>>>

    /**
     * The DELETE response is still parsed as a list of holidays. The same holds for deleteSwarm
     * with a list of swarms.
     */
    @DELETE
    fun deleteHoliday(@Url url: String): Observable<DataResponse<List<Holiday>>>

    @DELETE
    fun deleteSwarm(@Url url: String): Observable<DataResponse<List<Swarm>>>

    @POST
    fun updateAttendance(@Url url: String, @Body body: RequestBody): Observable<DataResponse<Attendance>>

    @POST
    fun responseJsonObject(@Url url: String, @Body body: RequestBody): Observable<DataResponse<JsonObject>>

    @GET
    fun getDetailSwarm(@Url url: String): Observable<DataResponse<DetailSwarm>>

    @GET
    fun getMember(@Url url: String): Observable<DataResponse<Member>>

    @GET
    fun getSwarmMemberPerformance(@Url url: String): Observable<DataResponse<List<SwarmMemberPerformance>>>

    @GET
    fun getSwarm(@Url url: String): Observable<DataResponse<Swarm>>

    @GET
    fun getPerformanceApiWrapper(@Url url: String): Observable<DataResponse<PerformanceApiWrapper>>

    @GET
    fun getSwarmMemberWrapper(@Url url: String): Observable<DataResponse<SwarmMemberWrapper>>
}
