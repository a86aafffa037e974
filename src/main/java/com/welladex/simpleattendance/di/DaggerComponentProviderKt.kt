@file:JvmName("DaggerComponentProviderKt")

package com.welladex.simpleattendance.di

import android.app.Activity
import androidx.fragment.app.Fragment

/**
 * Throws ClassCastException if the application does not implement DaggerComponentProvider.
 */
val Activity.injector: AppComponent
    get() = (application as DaggerComponentProvider).component

/**
 * Throws if the fragment is not attached, since activity is null then.
 */
val Fragment.injector: AppComponent
    get() = (activity!!.application as DaggerComponentProvider).component

/**
 * The function forms some screens call; both read the same component as the injector property.
 */
@JvmName("injectorOf")
fun getInjector(activity: Activity): AppComponent = activity.injector

@JvmName("injectorOfReceiver")
fun Activity.getInjector(): AppComponent = injector
