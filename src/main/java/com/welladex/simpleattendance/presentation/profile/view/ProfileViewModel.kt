/*
 * Runs the profile edit and attendance performance requests and exposes each result as a Resource
 * in its own LiveData. Each call first sets a loading state, then subscribes to the repository
 * Observable on the io scheduler and delivers results on the main thread. A success response code
 * yields Resource.success with data and message, and any other code or a thrown error yields
 * Resource.error. Subscriptions are added to composite from BaseViewModel.
 */
package com.welladex.simpleattendance.presentation.profile.view

import androidx.lifecycle.MutableLiveData

import com.welladex.simpleattendance.api.data.Payload
import com.welladex.simpleattendance.api.setting.ActiveServer
import com.welladex.simpleattendance.common.utils.getValue
import com.welladex.simpleattendance.common.viewmodel.BaseViewModel
import com.welladex.simpleattendance.common.viewmodel.Resource
import com.welladex.simpleattendance.data.User
import com.welladex.simpleattendance.data.attendance.PerformanceApiWrapper
import com.welladex.simpleattendance.presentation.auth.UserSession

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class ProfileViewModel @Inject constructor(
    private val profileRepository: ProfileRepository,
    private val userSession: UserSession,
    private val activeServer: ActiveServer
) : BaseViewModel() {

    /**
     * Assigned through value, which needs the main thread; observeOn moves the subscribe callbacks
     * there.
     */
    val getAttendancePerformResponse = MutableLiveData<Resource<PerformanceApiWrapper>>()
    val apiEditProfile = MutableLiveData<Resource<User>>()


    fun getApiEditProfile(payload: Payload) {
        // Replaces any url the caller set with the current user's path, so id 42 gives
        // api/v1/users/42; throws if no session exists.
        payload.url = "api/v1/users/${userSession.session!!.id}"
        apiEditProfile.value = Resource.loading(null)
        composite.add(
            profileRepository.getApiEditProfile(payload)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (isSuccess(response.responseCode)) {
                        apiEditProfile.value = Resource.success(response.data, response.message)
                    } else {
                        // Non-success responses keep responseCode along with the message built
                        // from errors, while thrown failures below carry only the throwable
                        // message.
                        apiEditProfile.value = Resource.error(getErrorMessage(response.errors), response.responseCode)
                    }
                }, { throwable ->
                    apiEditProfile.value = Resource.error(throwable.message.getValue())
                })
        )
    }

    /**
     * Unlike getApiEditProfile, this uses payload.url as given, so the caller must set it.
     */
    fun getAttendancePerformance(payload: Payload) {
        getAttendancePerformResponse.value = Resource.loading(null)
        composite.add(
            profileRepository.getPerformApiWrapper(payload)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (isSuccess(response.responseCode)) {
                        getAttendancePerformResponse.value = Resource.success(response.data, response.message)
                    } else {
                        getAttendancePerformResponse.value = Resource.error(getErrorMessage(response.errors), response.responseCode)
                    }
                }, { throwable ->
                    getAttendancePerformResponse.value = Resource.error(throwable.message.getValue())

                })
        )
    }
}
