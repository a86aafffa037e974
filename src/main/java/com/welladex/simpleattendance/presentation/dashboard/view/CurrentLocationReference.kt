/*
 * Exposes DashboardFragment.currentLocation as a Kotlin mutable property reference bound to one
 * fragment, so code expecting a property reference can read and write it; get and set cast the
 * bound receiver back to DashboardFragment.
 */
package com.welladex.simpleattendance.presentation.dashboard.view

import android.location.Location

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class CurrentLocationReference(fragment: DashboardFragment) :
    MutablePropertyReference0(fragment) {

    override fun get(): Any? {
        return (receiver as DashboardFragment).currentLocation
    }

    /**
     * A value that is not a Location throws, null included.
     */
    override fun set(value: Any?) {
        (receiver as DashboardFragment).currentLocation = value as Location
    }

    override val name: String
        get() = "currentLocation"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(DashboardFragment::class.java)
    }

    /**
     * JVM getter signature of the property, which Kotlin reflection uses to match it.
     */
    override fun getSignature(): String {
        return "getCurrentLocation()Landroid/location/Location;"
    }
}
