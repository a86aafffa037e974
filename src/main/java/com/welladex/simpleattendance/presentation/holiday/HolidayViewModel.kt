/*
 * Runs each holiday request from the repository on the IO scheduler and reports its outcome on the
 * main thread, with one LiveData per operation. Each call first sets a loading Resource. It then
 * replaces it with one of three results. If isSuccess accepts the response code, it is success
 * with the data and message. If not, it is an error built from the response's errors together with
 * that code. If the stream itself fails, it is an error carrying only the throwable's message.
 * Every subscription is held in the inherited composite.
 */
package com.welladex.simpleattendance.presentation.holiday

import androidx.lifecycle.MutableLiveData
import com.welladex.simpleattendance.api.data.DataResponse
import com.welladex.simpleattendance.api.data.Payload
import com.welladex.simpleattendance.api.setting.ActiveServer
import com.welladex.simpleattendance.common.utils.getValue
import com.welladex.simpleattendance.common.viewmodel.BaseViewModel
import com.welladex.simpleattendance.common.viewmodel.Resource
import com.welladex.simpleattendance.data.swarms.Holiday
import com.welladex.simpleattendance.presentation.auth.UserSession
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class HolidayViewModel @Inject constructor(private val holidayRepository: HolidayRepository, private val userSession: UserSession, private val activeServer: ActiveServer) : BaseViewModel() {
    /**
     * Written only by getAddHoliday, so observers here never see update results.
     */
    val holidayResponse = MutableLiveData<Resource<Holiday>>()
    val updateHolidayResponse = MutableLiveData<Resource<Holiday>>()
    /**
     * Delete results are a list, matching the repository's return type rather than a single
     * holiday.
     */
    val deleteHolidayResponse = MutableLiveData<Resource<List<Holiday>>>()
    val getHolidayResponse = MutableLiveData<Resource<List<Holiday>>>()
    fun getAddHoliday(payload: Payload) {
        // Set before subscribing, so observers see loading even if the result comes back at once;
        // assigning value directly requires being on the main thread.
        holidayResponse.value = Resource.loading(null)
        // Work is done on IO, but results are delivered on the main thread because the consumers
        // assign LiveData values directly.
        composite.add(holidayRepository.holiday(payload).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : Consumer<DataResponse<Holiday>> {
                    override fun accept(response: DataResponse<Holiday>) {
                        // The response code decides the outcome even when the request itself
                        // completed, so a server-side rejection still arrives here rather than in
                        // the throwable consumer.
                        if (isSuccess(response.responseCode)) {
                            holidayResponse.value = Resource.success(response.data,response.message)
                        }else{
                            // The response code is kept in the error so observers can tell server
                            // rejections apart from transport failures, which carry no code.
                            holidayResponse.value = Resource.error(getErrorMessage(response.errors), response.responseCode)
                        }
                    }
                },
                object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        // A failed stream has no DataResponse, so only the exception's message,
                        // passed through getValue, reaches the observer.
                        holidayResponse.value = Resource.error(e.message.getValue())
                    }
                })
        )
    }

    /**
     * Sends through the same repository call as getAddHoliday. Only the LiveData it reports to
     * differs, so observers of adds and updates stay apart.
     */
    fun getUpdateHoliday(payload: Payload) {
        updateHolidayResponse.value = Resource.loading(null)
        composite.add(holidayRepository.holiday(payload).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : Consumer<DataResponse<Holiday>> {
                    override fun accept(response: DataResponse<Holiday>) {
                        if (isSuccess(response.responseCode)) {
                            // setValue is the same main-thread assignment that the other methods
                            // write as value =.
                            updateHolidayResponse.setValue(Resource.success(response.data,response.message))
                        }else{
                            updateHolidayResponse.setValue(Resource.error(getErrorMessage(response.errors), response.responseCode))
                        }
                    }
                },
                object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        updateHolidayResponse.setValue(Resource.error(e.message.getValue()))
                    }
                })
        )
    }

    /**
     * Targets the swarm's holiday by its path, with no body.
     */
    fun deleteHoliday(swarmId: String, holidayId: Int){
        // Unlike the other methods, this builds its own payload from the ids. For swarmId "s1" and
        // holidayId 7, the path is "api/v1/holiday/s1/7", which the repository then resolves
        // against the active server.
        val payload = Payload()
        payload.url = "api/v1/holiday/$swarmId/$holidayId"
        deleteHolidayResponse.value = Resource.loading(null)
        composite.add(holidayRepository.deleteHoliday(payload).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : Consumer<DataResponse<List<Holiday>>> {
                    override fun accept(response: DataResponse<List<Holiday>>) {
                        if (isSuccess(response.responseCode)) {
                            deleteHolidayResponse.value = Resource.success(response.data,response.message)
                        }else{
                            deleteHolidayResponse.value = Resource.error(getErrorMessage(response.errors), response.responseCode)
                        }
                    }
                },
                object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        deleteHolidayResponse.value = Resource.error(e.message.getValue())
                    }
                })
        )
    }

    /**
     * The caller's payload.url selects which holidays are listed; no body is sent.
     */
    fun getHoliday(payload: Payload){
        getHolidayResponse.value = Resource.loading(null)
        composite.add(holidayRepository.getHoliday(payload).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : Consumer<DataResponse<List<Holiday>>> {
                    override fun accept(response: DataResponse<List<Holiday>>) {
                        if (isSuccess(response.responseCode)) {
                            // Success carries the whole list in one Resource; an empty list still
                            // counts as success.
                            getHolidayResponse.value = Resource.success(response.data,response.message)
                        }else{
                            getHolidayResponse.value = Resource.error(getErrorMessage(response.errors), response.responseCode)
                        }
                    }
                },
                object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        getHolidayResponse.value = Resource.error(e.message.getValue())
                    }
                })
        )
    }
}
