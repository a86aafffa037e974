/*
 * Loads attendance history into a LiveData that the view observes. Each request first posts a
 * loading state, then runs the repository call on the io scheduler. The result is delivered on the
 * main thread and turned into either a success or an error resource.
 */
package com.welladex.simpleattendance.presentation.history

import androidx.lifecycle.MutableLiveData
import com.welladex.simpleattendance.api.data.Payload
import com.welladex.simpleattendance.api.setting.ActiveServer
import com.welladex.simpleattendance.common.utils.getValue
import com.welladex.simpleattendance.common.viewmodel.BaseViewModel
import com.welladex.simpleattendance.common.viewmodel.Resource
import com.welladex.simpleattendance.data.attendance.PerformanceApiWrapper
import com.welladex.simpleattendance.presentation.auth.UserSession
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class HistoryViewModel @Inject constructor(
    private val repository: HistoryRepository,
    private val userSession: UserSession,
    private val activeServer: ActiveServer
): BaseViewModel() {

    val performanceApiWrapper = MutableLiveData<Resource<PerformanceApiWrapper>>()

    fun getHistoryAttendance(
        payload: Payload
    ) {
        performanceApiWrapper.value =
            Resource.loading(null)
        // The subscription is held in composite from BaseViewModel, so its Disposable stays
        // reachable after this method returns.
        composite.add(
            repository
                .getPerformanceApiWrapper(payload)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A response that arrives can still be a failure: unless isSuccess accepts its
                    // responseCode, the errors are turned into one message and kept together with
                    // that code.
                    if (isSuccess(it.responseCode))
                        performanceApiWrapper.value =
                            Resource.success(
                                it.data,
                                it.message
                            )
                    else performanceApiWrapper.value =
                        Resource.error(
                            getErrorMessage(it.errors),
                            it.responseCode
                        )
                },
                    {
                        // Transport or parsing failures end up here. getValue is applied to the
                        // throwable's nullable message before it becomes the error text, and no
                        // response code is attached.
                        performanceApiWrapper.value =
                            Resource.error(
                                it.message.getValue()
                            )
                    }
                )
        )

    }
}
