/*
 * Fetches attendance performance data for a payload by resolving the payload's url against the
 * active server and passing the full address to the base API, which returns the response as an
 * Observable.
 */
package com.welladex.simpleattendance.presentation.history

import com.welladex.simpleattendance.api.BaseApi
import com.welladex.simpleattendance.api.data.DataResponse
import com.welladex.simpleattendance.api.data.Payload
import com.welladex.simpleattendance.api.setting.ActiveServer
import com.welladex.simpleattendance.data.attendance.PerformanceApiWrapper
import io.reactivex.Observable
import javax.inject.Inject

class HistoryRepository @Inject constructor(
    private val baseApi: BaseApi,
    private val activeServer: ActiveServer
) {

    fun getPerformanceApiWrapper(payload: Payload): Observable<DataResponse<PerformanceApiWrapper>> {
        return baseApi.getPerformanceApiWrapper(activeServer.getUrl(payload.url))
    }
}
