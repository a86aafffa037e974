/*
 * Drives login and registration for the screen. Each call first posts a loading Resource, then
 * runs the repository request on the io scheduler and delivers the outcome on the main thread into
 * a LiveData that the screen observes. Subscriptions are added to composite, which BaseViewModel
 * holds. A successful login also writes the returned user into UserSession before the result is
 * published. Responses with a failing code become error Resources that carry that code, while
 * thrown errors carry only their message.
 */
package com.welladex.simpleattendance.presentation.auth

import androidx.lifecycle.MutableLiveData

import com.welladex.simpleattendance.api.data.Payload
import com.welladex.simpleattendance.api.setting.ActiveServer
import com.welladex.simpleattendance.common.utils.getValue
import com.welladex.simpleattendance.common.viewmodel.BaseViewModel
import com.welladex.simpleattendance.common.viewmodel.Resource
import com.welladex.simpleattendance.data.User

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class AuthViewModel @Inject constructor(
        private val authRepository: AuthRepository,
        private val userSession: UserSession,
        private val activeServer: ActiveServer
) : BaseViewModel() {

    val loginResponse = MutableLiveData<Resource<User>>()
    val registerResponse = MutableLiveData<Resource<String>>()

    fun login(payload: Payload) {
        // Set synchronously through value, so login must be called on the main thread.
        loginResponse.value = Resource.loading(null)

        composite.add(authRepository.login(payload)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->

                    if (isSuccess(response.responseCode)){

                        // Stored before success is published, so an observer that reacts to
                        // success can already read userSession.session.
                        userSession.session = response.data!!
                        loginResponse.value = Resource.success(response.data, response.message)
                    } else {
                        // The response code is passed along so the screen can tell failures apart;
                        // the thrown-error branch below passes no code.
                        loginResponse.value = Resource.error(getErrorMessage(response.errors),response.responseCode)
                    }

                }, { error ->
                    loginResponse.value = Resource.error(error.message.getValue())
                }))
    }

    fun register(payload: Payload) {

        registerResponse.value = Resource.loading(null)

        composite.add(authRepository.register(payload)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (isSuccess(response.responseCode)){
                        // Registration stores nothing in the session, and the string data is
                        // passed through as it is.
                        registerResponse.value = Resource.success(response.data, response.message)
                    } else {
                        registerResponse.value = Resource.error(getErrorMessage(response.errors),response.responseCode)
                    }
                }, { error ->
                    registerResponse.value = Resource.error(error.message.getValue())
                }))
    }
}
