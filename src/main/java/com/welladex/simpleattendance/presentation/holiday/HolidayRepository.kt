/*
 * Resolves each holiday request's relative path against the active server, then hands it to the
 * matching BaseApi call. The API's Observable is returned unchanged for the caller to schedule and
 * subscribe. Only holiday() forwards the payload's request body.
 */
package com.welladex.simpleattendance.presentation.holiday

import com.welladex.simpleattendance.api.BaseApi
import com.welladex.simpleattendance.api.data.DataResponse
import com.welladex.simpleattendance.api.data.Payload
import com.welladex.simpleattendance.api.setting.ActiveServer
import com.welladex.simpleattendance.data.swarms.Holiday
import io.reactivex.Observable
import javax.inject.Inject

class HolidayRepository @Inject constructor(private val baseApi: BaseApi, private val activeServer: ActiveServer) {
    fun holiday(payload:Payload): Observable<DataResponse<Holiday>> {
        // The base is looked up again on every call, so a change of active server applies from the
        // next request on.
        val url = activeServer.getUrl(payload.url)
        return baseApi.holiday(url, payload.requestBody)
    }

    /**
     * As in holiday(), the path comes from payload.url, so the caller chooses the resource; unlike
     * it, no body is sent.
     */
    fun deleteHoliday(payload: Payload):Observable<DataResponse<List<Holiday>>>{
        val url = activeServer.getUrl(payload.url)
        return baseApi.deleteHoliday(url)
    }

    fun getHoliday(payload: Payload): Observable<DataResponse<List<Holiday>>> {
        val url = activeServer.getUrl(payload.url)
        return baseApi.getHoliday(url)
    }

}
