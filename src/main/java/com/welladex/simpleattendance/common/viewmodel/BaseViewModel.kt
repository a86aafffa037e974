package com.welladex.simpleattendance.common.viewmodel

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

/**
 * Requests are added to composite, so they are disposed when the view model is cleared and never
 * post to a screen that is gone.
 */
abstract class BaseViewModel : ViewModel() {

    /**
     * Subclasses add each subscription here.
     */
    val composite = CompositeDisposable()

    /**
     * The server's envelope carries an HTTP-like response_code; any 2xx code is a success.
     */
    fun isSuccess(responseCode: Int): Boolean = responseCode in 200..299

    /**
     * The server's errors, one per line, as the message shown to the user.
     */
    fun getErrorMessage(errors: List<String>): String = errors.joinToString("\n")

    override fun onCleared() {
        // Disposed before super; a disposed composite disposes anything added later at once.
        composite.dispose()
        super.onCleared()
    }
}
