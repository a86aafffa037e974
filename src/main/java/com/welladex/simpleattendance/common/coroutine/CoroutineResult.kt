package com.welladex.simpleattendance.common.coroutine

/**
 * Class yang akan membedakan hasil dari coroutine: Success atau Error
 */
sealed class CoroutineResult<out T> {
    data class Success<out T : Any>(val data: T) : CoroutineResult<T>()
    /**
     * The exception may be null, and then onError does not call its action.
     */
    data class Error(val exception: Throwable? = null) : CoroutineResult<Nothing>()
}
