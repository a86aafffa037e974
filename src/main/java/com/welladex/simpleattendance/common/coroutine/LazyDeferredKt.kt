/*
 * Wraps a suspend block in a Lazy whose first access creates an unstarted Deferred in GlobalScope,
 * so the block runs only when that Deferred is awaited or started.
 */
package com.welladex.simpleattendance.common.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

fun <T> lazyDeferred(block: suspend CoroutineScope.() -> T): Lazy<Deferred<T>> {
    return lazy {
        GlobalScope.async(
            start = CoroutineStart.LAZY
        ) {
            block.invoke(this)
        }
    }
}
