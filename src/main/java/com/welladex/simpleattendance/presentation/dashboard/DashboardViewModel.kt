/*
 * Runs the dashboard's attendance and swarm requests and publishes each result as a Resource in
 * its own LiveData. Each fetch method builds a relative path, mostly from UserSession, and posts
 * loading. It then subscribes to the repository on the io scheduler and maps the reply on the main
 * thread. A reply whose code passes isSuccess becomes success; any other reply, or a thrown error,
 * becomes error. The subscription goes into the inherited composite. Calls that read
 * userSession.activeSwarm need an active swarm set first.
 */
package com.welladex.simpleattendance.presentation.dashboard

import androidx.lifecycle.MutableLiveData
import com.welladex.simpleattendance.api.data.DataResponse
import com.welladex.simpleattendance.api.data.Payload
import com.welladex.simpleattendance.api.setting.ActiveServer
import com.welladex.simpleattendance.common.utils.getValue
import com.welladex.simpleattendance.common.viewmodel.BaseViewModel
import com.welladex.simpleattendance.common.viewmodel.Resource
import com.welladex.simpleattendance.data.attendance.Attendance
import com.welladex.simpleattendance.data.swarms.Swarm
import com.welladex.simpleattendance.data.swarms.SwarmMemberWrapper
import com.welladex.simpleattendance.presentation.auth.UserSession
import com.welladex.simpleattendance.presentation.dashboard.data.DetailSwarm
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class DashboardViewModel @Inject constructor(
    private val repository: DashboardRepository,
    private val userSession: UserSession,
    private val activeServer: ActiveServer
) : BaseViewModel() {

    /**
     * The property and the method share the name changeState; Kotlin allows this because one is a
     * property and the other is a function.
     */
    val changeState: MutableLiveData<Resource<Attendance>> = MutableLiveData()
    val listAttendance: MutableLiveData<Resource<List<Attendance>>> = MutableLiveData()
    val todayStatusActive: MutableLiveData<Resource<JsonObject>> = MutableLiveData()

    val mySwarms: MutableLiveData<Resource<List<Swarm>>> = MutableLiveData()

    val mySwarmDetail: MutableLiveData<Resource<DetailSwarm>> = MutableLiveData()
    val swarmMembers: MutableLiveData<Resource<SwarmMemberWrapper>> = MutableLiveData()


    fun changeState(payload: Payload){
        // Any url the caller put in the payload is replaced, while its request body is kept; with
        // active swarm id 7 the path becomes "api/v1/attendances/7".
        payload.url = "api/v1/attendances/${userSession.activeSwarm.id}"
        println("lol changeState.url: ${payload.url}")
        // Loading is posted before subscribing, so observers see it before any result; assigning
        // value must happen on the main thread, which holds for every callback below because of
        // observeOn.
        changeState.value = Resource.loading(null)
        composite.add(
            repository
                .changeState(payload)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            .subscribe ({
                println("lol changeState responseCode: ${it.responseCode}")
                // A reply with a failing code still arrives through this first lambda, so its
                // errors and code are turned into an error Resource here.
                if (isSuccess(it.responseCode)) {
                    println("lol changeState viewModel success 1")
                    changeState.value = Resource.success(it.data, it.message)

                } else {
                    println("lol changeState viewModel error")
                    changeState.value = Resource.error(getErrorMessage(it.errors), it.responseCode)
                }
            },{
                println("lol changeState viewModel error2 localizedMessage: ${it.localizedMessage} it: ${Gson().toJson(it)}")
                changeState.value = Resource.error(it.message.getValue())
            })
        )
    }

    fun getAttendees() {
        val payload = Payload()
        // Same base path as changeState, with "/all" added; for swarm 7 it is
        // "api/v1/attendances/7/all".
        payload.url = "api/v1/attendances/${userSession.activeSwarm.id}/all"

        listAttendance.value = Resource.loading(null)
        composite.add(
            repository
                .getAttendees(payload)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (isSuccess(it.responseCode)) {
                        listAttendance.value = Resource.success(it.data, it.message)

                    } else {
                        listAttendance.value = Resource.error(getErrorMessage(it.errors), it.responseCode)
                    }
                }, {
                    listAttendance.value = Resource.error(it.message.getValue())
                })
        )
    }

    fun getTodayStatusActive() {
        val payload = Payload()
        // The !! throws NullPointerException when there is no session, before loading is posted;
        // with swarm 7 and session 12 the path is "api/v1/attendances/is-today-active/7/12".
        payload.url = "api/v1/attendances" + "/is-today-active/" + userSession.activeSwarm.id + "/" + userSession.session!!.id

        todayStatusActive.value = Resource.loading(null)
        composite.add(
            repository
                .getTodayStatusActive(payload)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (isSuccess(it.responseCode)) {
                        todayStatusActive.value = Resource.success(it.data, it.message)

                    } else {
                        todayStatusActive.value = Resource.error(getErrorMessage(it.errors), it.responseCode)
                    }
                }, {
                    todayStatusActive.value = Resource.error(it.message.getValue())
                })
        )
    }

    fun getMySwarms() {
        val payload = Payload()
        // The path has no swarm id in it, so this call does not read userSession.activeSwarm.
        payload.url = "api/v1/swarms"

        mySwarms.value = Resource.loading(null)
        composite.add(
            repository
                .getListSwarm(payload)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (isSuccess(it.responseCode)) {
                        mySwarms.value = Resource.success(it.data, it.message)

                    } else {
                        mySwarms.value = Resource.error(getErrorMessage(it.errors), it.responseCode)
                    }
                }, {
                    mySwarms.value = Resource.error(it.message.getValue())
                })
        )
    }

    fun getSwarmMembers() {
        val payload = Payload()
        // Members are fetched for the active swarm only; with id 7 the path is
        // "api/v1/swarm-members/7".
        payload.url = "api/v1/swarm-members/${userSession.activeSwarm.id}"

        swarmMembers.value = Resource.loading(null)
        composite.add(
            repository
                .getListMember(payload)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (isSuccess(it.responseCode)) {
                        swarmMembers.value = Resource.success(it.data, it.message)

                    } else {
                        swarmMembers.value = Resource.error(getErrorMessage(it.errors), it.responseCode)
                    }
                }, {
                    swarmMembers.value = Resource.error(it.message.getValue())
                })
        )
    }

    /**
     * The swarm id comes from the caller, not the session, so any swarm can be loaded; swarmId 3
     * gives "api/v1/swarms/3".
     */
    fun getDetailSwarm(swarmId: Int) {
        val payload = Payload()
        payload.url = "api/v1/swarms/$swarmId"

        mySwarmDetail.value = Resource.loading(null)
        println("lol getDetailSwarm url: ${payload.url}")
        composite.add(
            repository
                .getDetailSwarm(payload)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (isSuccess(it.responseCode)) {
                        mySwarmDetail.value = Resource.success(it.data, it.message)

                    } else {
                        mySwarmDetail.value = Resource.error(getErrorMessage(it.errors), it.responseCode)
                    }
                }, {
                    mySwarmDetail.value = Resource.error(it.message.getValue())
                })
        )
    }
}
