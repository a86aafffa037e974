/*
 * Lets ViewModelProvider obtain Dagger-built view models. Its create method ignores modelClass and
 * returns whatever the injected Provider yields, cast unchecked to the requested type.
 */
package com.welladex.simpleattendance.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider

class AppViewModelFactory<VM : ViewModel> @Inject constructor(
    private val viewModel: Provider<VM>
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return viewModel.get() as T
    }
}
