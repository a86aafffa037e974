package com.welladex.simpleattendance.common.viewmodel

/**
 * What a view model posts for one request. An error carries the server's response code when the
 * server answered, and none when the request itself failed.
 */
data class Resource<out T>(
    val status: Status,
    val data: T?,
    val message: String?,
    val code: Int? = null
) {
    companion object {
        /**
         * Loading carries no message.
         */
        fun <T> loading(data: T?): Resource<T> = Resource(Status.LOADING, data, null)

        fun <T> success(data: T?, message: String?): Resource<T> = Resource(Status.SUCCESS, data, message)

        /**
         * An error never carries data, so observers read only message and code.
         */
        fun <T> error(message: String, code: Int? = null): Resource<T> = Resource(Status.ERROR, null, message, code)
    }
}
