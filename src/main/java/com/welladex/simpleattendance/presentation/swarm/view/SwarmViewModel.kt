/*
 * Runs swarm, hive and member requests through SwarmRepository and reports each outcome as a
 * Resource in a LiveData field of its own. Every public method takes the same path: it posts a
 * loading Resource, subscribes to a repository stream on the io scheduler, switches back to the
 * main thread, and then posts either a success holding the response data or an error built from
 * the response or from the thrown exception. The subscriptions go into the inherited composite.
 * The mutable swarm field is shared state: three methods read its id to build the request url, so
 * it must be assigned before they are called.
 */
package com.welladex.simpleattendance.presentation.swarm.view

import androidx.lifecycle.MutableLiveData
import com.welladex.simpleattendance.api.data.Payload
import com.welladex.simpleattendance.common.utils.getValue
import com.welladex.simpleattendance.common.viewmodel.BaseViewModel
import com.welladex.simpleattendance.common.viewmodel.Resource
import com.welladex.simpleattendance.data.Member
import com.welladex.simpleattendance.data.swarms.Swarm
import com.welladex.simpleattendance.data.swarms.SwarmMemberWrapper
import com.welladex.simpleattendance.presentation.auth.UserSession
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Built by constructor injection. Apart from swarm, its only state is the LiveData fields. Calls
 * to different methods can run at the same time, but repeated calls to one method share a single
 * output, and whichever response arrives last is what stays posted.
 */
class SwarmViewModel @Inject constructor(
        private val repository: SwarmRepository,
        private val userSession: UserSession
) :
        BaseViewModel() {

    /**
     * Starts as a default Swarm() and is never reassigned in this class. getApiEditSwarm,
     * getCreateHive and getCreateMember concatenate its id into payload.url. If a caller skips
     * assigning the real swarm first, the default object's id is what gets sent.
     */
    var swarm: Swarm = Swarm()

    /**
     * Each LiveData below is written by exactly one method and goes from loading to success or
     * error. Its type parameter is the type of the response data, for example a raw JsonObject for
     * swarm creation.
     */
    val createSwarm = MutableLiveData<Resource<JsonObject>>()
    val detailSwarm = MutableLiveData<Resource<Swarm>>()
    /**
     * Filled by getSwarmMember with a plain list of Member. apiGetSwarmMember further down comes
     * from a different repository call and holds a SwarmMemberWrapper instead.
     */
    val detailSwarmMember = MutableLiveData<Resource<List<Member>>>()
    val createMember = MutableLiveData<Resource<Int>>()
    val createHive = MutableLiveData<Resource<Int>>()
    val apiSetAdmin = MutableLiveData<Resource<Int>>()
    val apiDeleteHive = MutableLiveData<Resource<Int>>()
    /**
     * The only output whose success data is a String. The other create, delete and admin outputs
     * carry an Int.
     */
    val apiEditSwarm = MutableLiveData<Resource<String>>()
    val apiDeleteMember = MutableLiveData<Resource<Int>>()
    val apiGetSwarm = MutableLiveData<Resource<List<Swarm>>>()
    val apiGetSwarmMember = MutableLiveData<Resource<SwarmMemberWrapper>>()
    /**
     * Deleting a swarm posts a list of Swarm rather than a count, so observers receive a
     * collection here.
     */
    val apiDeleteSwarm = MutableLiveData<Resource<List<Swarm>>>()

    /**
     * Asks repository.getMember for members and posts them as a list to detailSwarmMember. The
     * payload is passed on exactly as the caller built it.
     */
    fun getSwarmMember(payload: Payload) {
        // The loading value is set with setValue on the calling thread. LiveData allows that only
        // on the main thread, so this method, like every other one here, must be called from the
        // main thread.
        detailSwarmMember.value = Resource.loading(null)
        // Adding the Disposable to composite keeps it owned by the base class instead of dropping
        // it. The io scheduler runs the request, and unsubscribeOn(io) keeps disposal off the main
        // thread as well.
        composite.add(
                repository.getMember(payload)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response ->
                            when {
                                // A response can reach the success callback and still be a
                                // failure, because isSuccess decides by responseCode and not by
                                // whether the stream emitted.
                                isSuccess(response.responseCode) -> {
                                    // If the code counts as success but data is null, the elvis
                                    // operator throws NullPointerException inside the callback. As
                                    // a result, this branch never posts a success Resource with
                                    // null data.
                                    detailSwarmMember.value = Resource.success(response.data
                                            ?: throw NullPointerException(), response.message)
                                }
                                else -> {
                                    // The error posted here keeps responseCode. The throwable
                                    // branch passes only a message, so observers can tell a
                                    // rejected request (code present) from an exception in the
                                    // stream (no code passed).
                                    detailSwarmMember.value = Resource.error(getErrorMessage(response.errors), response.responseCode)
                                }
                            }
                        }, { e -> detailSwarmMember.value = Resource.error(e.message.getValue()) })
        )
    }

    /**
     * Passes payload through unchanged. Unlike the edit, hive-creation and member-creation
     * methods, this one never takes a url from swarm, so the caller's payload alone decides which
     * swarm is deleted.
     */
    fun getApiDeleteSwarm(payload: Payload) {
        apiDeleteSwarm.value = Resource.loading(null)
        composite.add(
                repository.getApiDeleteSwarm(payload)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response ->
                            when {
                                isSuccess(response.responseCode) -> {
                                    apiDeleteSwarm.value = Resource.success(response.data
                                            ?: throw NullPointerException(), response.message)
                                }
                                else -> {
                                    apiDeleteSwarm.value = Resource.error(getErrorMessage(response.errors), response.responseCode)
                                }
                            }
                        }, { e -> apiDeleteSwarm.value = Resource.error(e.message.getValue()) })
        )
    }

    /**
     * Same flow as getSwarmMember, but through repository.getApiSwarmMember. It posts the whole
     * SwarmMemberWrapper rather than a bare member list.
     */
    fun getApiSwarmMember(payload: Payload) {
        apiGetSwarmMember.value = Resource.loading(null)
        composite.add(
                repository.getApiSwarmMember(payload)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response ->
                            when {
                                isSuccess(response.responseCode) -> {
                                    apiGetSwarmMember.value = Resource.success(response.data
                                            ?: throw NullPointerException(), response.message)
                                }
                                else -> {
                                    apiGetSwarmMember.value = Resource.error(getErrorMessage(response.errors), response.responseCode)
                                }
                            }
                        }, { e -> apiGetSwarmMember.value = Resource.error(e.message.getValue()) })
        )
    }

    /**
     * Fetches a list of swarms into apiGetSwarm, using payload as given. A failed reload replaces
     * the previously posted list with an error Resource.
     */
    fun getApiSwarm(payload: Payload) {
        apiGetSwarm.value = Resource.loading(null)
        composite.add(
                repository.getApiSwarm(payload)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response ->
                            when {
                                isSuccess(response.responseCode) -> {
                                    apiGetSwarm.value = Resource.success(response.data
                                            ?: throw NullPointerException(), response.message)
                                }
                                else -> {
                                    apiGetSwarm.value = Resource.error(getErrorMessage(response.errors), response.responseCode)
                                }
                            }
                        }, { e -> apiGetSwarm.value = Resource.error(e.message.getValue()) })
        )
    }

    /**
     * Posts the Int returned by repository.getApiDeleteMember. The member to remove is identified
     * only by what the caller put into payload.
     */
    fun getApiDeleteMember(payload: Payload) {
        apiDeleteMember.value = Resource.loading(null)
        composite.add(
                repository.getApiDeleteMember(payload)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response ->
                            when {
                                isSuccess(response.responseCode) -> {
                                    apiDeleteMember.value = Resource.success(response.data
                                            ?: throw NullPointerException(), response.message)
                                }
                                else -> {
                                    apiDeleteMember.value = Resource.error(getErrorMessage(response.errors), response.responseCode)
                                }
                            }
                        }, { e -> apiDeleteMember.value = Resource.error(e.message.getValue()) })
        )
    }

    /**
     * Mutates the caller's payload before sending it, so reusing the same Payload object for
     * another request carries this url along with it.
     */
    fun getApiEditSwarm(payload: Payload) {
        // This overwrites any url the caller put in payload. The path is "api/v1/swarms/" plus the
        // swarm id, e.g. id 7 gives "api/v1/swarms/7".
        payload.url = "api/v1/swarms/" + swarm.id
        apiEditSwarm.value = Resource.loading(null)
        composite.add(
                repository.getApiEditSwarm(payload)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response ->
                            when {
                                isSuccess(response.responseCode) -> {
                                    apiEditSwarm.value = Resource.success(response.data
                                            ?: throw NullPointerException(), response.message)
                                }
                                else -> {
                                    apiEditSwarm.value = Resource.error(getErrorMessage(response.errors), response.responseCode)
                                }
                            }
                        }, { e -> apiEditSwarm.value = Resource.error(e.message.getValue()) })
        )
    }

    /**
     * Removes a hive through repository.getApiDeleteHive and posts the Int data. payload.url is
     * not overwritten here, unlike getCreateHive.
     */
    fun getApiDeleteHive(payload: Payload) {
        apiDeleteHive.value = Resource.loading(null)
        composite.add(
                repository.getApiDeleteHive(payload)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response ->
                            when {
                                isSuccess(response.responseCode) -> {
                                    apiDeleteHive.value = Resource.success(response.data
                                            ?: throw NullPointerException(), response.message)
                                }
                                else -> {
                                    apiDeleteHive.value = Resource.error(getErrorMessage(response.errors), response.responseCode)
                                }
                            }
                        }, { e -> apiDeleteHive.value = Resource.error(e.message.getValue()) })
        )
    }

    /**
     * Calls repository.getApiAdmin and posts its Int data to apiSetAdmin. As with the delete
     * calls, payload.url is left exactly as the caller set it.
     */
    fun getApiSetAdmin(payload: Payload) {
        apiSetAdmin.value = Resource.loading(null)
        composite.add(
                repository.getApiAdmin(payload)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response ->
                            when {
                                isSuccess(response.responseCode) -> {
                                    apiSetAdmin.value = Resource.success(response.data
                                            ?: throw NullPointerException(), response.message)
                                }
                                else -> {
                                    apiSetAdmin.value = Resource.error(getErrorMessage(response.errors), response.responseCode)
                                }
                            }
                        }, { e -> apiSetAdmin.value = Resource.error(e.message.getValue()) })
        )
    }

    fun getCreateHive(payload: Payload) {
        // Replaces any url already in payload with a hive path built from the current swarm, for
        // example id 12 gives "api/v1/hives/12".
        payload.url = "api/v1/hives/" + swarm.id
        // Loading is posted only after the url is rewritten. A caller that inspects payload once
        // loading is observed therefore sees the final path.
        createHive.value = Resource.loading(null)
        composite.add(
                repository.getCreateHive(payload)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response ->
                            when {
                                isSuccess(response.responseCode) -> {
                                    createHive.value = Resource.success(response.data
                                            ?: throw NullPointerException(), response.message)
                                }
                                else -> {
                                    createHive.value = Resource.error(getErrorMessage(response.errors), response.responseCode)
                                }
                            }
                        }, { e -> createHive.value = Resource.error(e.message.getValue()) })
        )
    }

    fun getCreateMember(payload: Payload) {
        // Member creation is addressed by swarm id as well, for example id 3 gives
        // "api/v1/swarm-members/3". Whatever url the caller supplied is discarded.
        payload.url = "api/v1/swarm-members/" + swarm.id
        createMember.value = Resource.loading(null)
        composite.add(
                repository.getCreateMember(payload)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response ->
                            when {
                                isSuccess(response.responseCode) -> {
                                    createMember.value = Resource.success(response.data
                                            ?: throw NullPointerException(), response.message)
                                }
                                else -> {
                                    createMember.value = Resource.error(getErrorMessage(response.errors), response.responseCode)
                                }
                            }
                        }, { e -> createMember.value = Resource.error(e.message.getValue()) })
        )
    }

    /**
     * Creates a swarm through repository.getCreate and posts the answer to createSwarm.
     */
    fun getCreateSwarm(payload: Payload) {
        // The success value here is the raw JsonObject from the response. Nothing in this class
        // parses it or stores it into swarm.
        createSwarm.value = Resource.loading(null)
        composite.add(
                repository.getCreate(payload)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response ->
                            when {
                                isSuccess(response.responseCode) -> {
                                    // A successful creation does not update the swarm field. Later
                                    // edit, hive or member calls still use the previously assigned
                                    // swarm's id until the caller assigns a new one.
                                    createSwarm.value = Resource.success(response.data
                                            ?: throw NullPointerException(), response.message)
                                }
                                else -> {
                                    createSwarm.value = Resource.error(getErrorMessage(response.errors), response.responseCode)
                                }
                            }
                        }, { e -> createSwarm.value = Resource.error(e.message.getValue()) })
        )
    }

    /**
     * Posts the fetched Swarm to detailSwarm only. It does not copy the result into the swarm
     * field, so the url-building methods keep using whatever swarm was assigned earlier.
     */
    fun getDetailSwarm(payload: Payload) {
        detailSwarm.value = Resource.loading(null)
        composite.add(
                repository.getDetail(payload)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response ->
                            when {
                                isSuccess(response.responseCode) -> {
                                    // The Resource carries both the Swarm and response.message, so
                                    // the server's message is still available to observers after a
                                    // successful fetch.
                                    detailSwarm.value = Resource.success(response.data
                                            ?: throw NullPointerException(), response.message)
                                }
                                else -> {
                                    detailSwarm.value = Resource.error(getErrorMessage(response.errors), response.responseCode)
                                }
                            }
                        }, { e -> detailSwarm.value = Resource.error(e.message.getValue()) })
        )
    }
}
