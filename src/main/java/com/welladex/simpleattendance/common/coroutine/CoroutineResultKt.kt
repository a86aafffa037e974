package com.welladex.simpleattendance.common.coroutine

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext

/**
 * Method utama yang akan mendispatch dan membungkus hasil ke CoroutineResult
 */
suspend fun <T: Any> doCall(
    dispatcher: CoroutineContext,
    action: suspend () -> T
): CoroutineResult<T> {
    // Runs the action on the given dispatcher; any Throwable, thrown or returned, ends up as
    // Error, so callers never see an exception.
    return withContext(dispatcher) {
        try {
            val result = action()
            // Hasil berupa Throwable juga dianggap sebagai Error
            if (result is Throwable) CoroutineResult.Error(result) else CoroutineResult.Success(result)
        } catch (ex: Throwable) {
            CoroutineResult.Error(ex)
        }
    }
}

/**
 * Extractor dari class CoroutineResult.kt
 */
inline fun <T : Any> CoroutineResult<T>.onSuccess(action: (T) -> Unit): CoroutineResult<T> =
    apply {
        // Returns the same result so onError can be chained after it.
        if (this is CoroutineResult.Success) action(data)
    }

inline fun <T> CoroutineResult<T>.onError(action: (Throwable) -> Unit) {
    // An Error without an exception is silently ignored.
    if (this is CoroutineResult.Error) exception?.let(action)
}
