/*
 * Runs three remote requests through PerformanceRepository and publishes each outcome as a
 * Resource in its own LiveData. Every method first posts loading, then does the work on the io
 * scheduler and delivers results on the main thread. A response whose code passes isSuccess
 * becomes success; any other code becomes error with that code. A thrown failure becomes error
 * with only its message. Each subscription is added to composite so it can be disposed along with
 * the view model's others.
 */
package com.welladex.simpleattendance.presentation.reusable.performance

import androidx.lifecycle.MutableLiveData

import com.welladex.simpleattendance.api.data.Payload
import com.welladex.simpleattendance.common.utils.getValue
import com.welladex.simpleattendance.common.viewmodel.BaseViewModel
import com.welladex.simpleattendance.common.viewmodel.Resource
import com.welladex.simpleattendance.data.SwarmMemberPerformance
import com.welladex.simpleattendance.data.attendance.Attendance
import com.welladex.simpleattendance.data.swarms.SwarmMemberWrapper
import com.welladex.simpleattendance.presentation.auth.UserSession

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class PerformanceViewModel @Inject constructor(
    private val repository: PerformanceRepository,
    private val userSession: UserSession
) : BaseViewModel() {

    /**
     * Nothing here assigns it, so reading it before a caller sets it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var attendance: Attendance
    val swarmMemberWrapper = MutableLiveData<Resource<SwarmMemberWrapper>>()
    val updateAttendance = MutableLiveData<Resource<Attendance>>()
    val swarmMemberPerformance = MutableLiveData<Resource<List<SwarmMemberPerformance>>>()

    fun getSwarmPerformance(payload: Payload) {
        // Setting value directly requires the main thread, so callers must invoke this from the
        // main thread. The loading state is visible before the request even starts.
        swarmMemberPerformance.value = Resource.loading(null)

        composite.add(
            repository.getSwarmMember(payload)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Success is decided by responseCode alone; data must then be non-null or the
                    // !! throws.
                    if (isSuccess(it.responseCode)) {
                        swarmMemberPerformance.value = Resource.success(it.data!!, it.message)
                    } else {
                        // The response code is kept so observers can tell server-side failures
                        // apart.
                        swarmMemberPerformance.value = Resource.error(
                            getErrorMessage(it.errors),
                            it.responseCode
                        )
                    }
                }, {
                    // Transport or parsing failures have no response code; getValue turns the
                    // nullable message into a value Resource.error accepts.
                    swarmMemberPerformance.value = Resource.error(it.message.getValue())
                })
        )
    }

    /**
     * Same flow as getSwarmPerformance, but it feeds swarmMemberWrapper with a single wrapper
     * object.
     */
    fun getAttendanceDetail(payload: Payload) {
        swarmMemberWrapper.value = Resource.loading(null)

        composite.add(
            repository.getSwarmMemberWrapper(payload)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (isSuccess(it.responseCode)) {
                        swarmMemberWrapper.value = Resource.success(it.data!!, it.message)
                    } else {
                        swarmMemberWrapper.value = Resource.error(
                            getErrorMessage(it.errors),
                            it.responseCode
                        )
                    }
                }, {
                    swarmMemberWrapper.value = Resource.error(it.message.getValue())
                })
        )
    }

    /**
     * This is the only write; its result lands in updateAttendance, and attendance is left
     * untouched.
     */
    fun getUpdateAttendance(payload: Payload) {
        updateAttendance.value = Resource.loading(null)

        composite.add(
            repository.getUpdate(payload)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (isSuccess(it.responseCode)) {
                        updateAttendance.value = Resource.success(it.data!!, it.message)
                    } else {
                        updateAttendance.value = Resource.error(
                            getErrorMessage(it.errors),
                            it.responseCode
                        )
                    }
                }, {
                    // Without this handler, a network error would leave updateAttendance stuck in
                    // loading.
                    updateAttendance.value = Resource.error(it.message.getValue())
                })
        )
    }

}
