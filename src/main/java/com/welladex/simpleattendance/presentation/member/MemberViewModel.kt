/*
 * Fetches one member's month of performance and attendances through MemberRepository and posts
 * each stage as a Resource on userDetailResponse, which screens read through getUserDetail(). The
 * request runs on the io scheduler and its result arrives on the main thread. Its disposable goes
 * into composite, so clearing the view model ends it.
 */
package com.welladex.simpleattendance.presentation.member

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.welladex.simpleattendance.api.data.Payload
import com.welladex.simpleattendance.common.utils.getValue
import com.welladex.simpleattendance.common.viewmodel.BaseViewModel
import com.welladex.simpleattendance.common.viewmodel.Resource
import com.welladex.simpleattendance.data.attendance.PerformanceApiWrapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class MemberViewModel @Inject constructor(
    private val repository: MemberRepository
) : BaseViewModel() {

    /**
     * Private and mutable; screens only get the read-only LiveData.
     */
    private val userDetailResponse = MutableLiveData<Resource<PerformanceApiWrapper>>()

    fun getUserDetail(): LiveData<Resource<PerformanceApiWrapper>> = userDetailResponse

    /**
     * Emits loading first, then one success or error for the member's month.
     */
    fun getUserDetail(payload: Payload) {
        // Set synchronously, so this must be called on the main thread; observers see loading
        // before the request starts.
        userDetailResponse.value = Resource.loading(null)
        composite.add(
            repository
                .getUserDetail(payload)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A reply with a non-2xx response_code is an error too. Its error lines become
                    // the message, and its code ends up in the dialog title.
                    if (isSuccess(it.responseCode))
                        userDetailResponse.value = Resource.success(it.data, it.message)
                    else userDetailResponse.value = Resource.error(getErrorMessage(it.errors), it.responseCode)
                }, {
                    // Here the request itself failed, so there is no code. A throwable without a
                    // message gives an empty message.
                    userDetailResponse.value = Resource.error(it.message.getValue())
                })
        )
    }
}
