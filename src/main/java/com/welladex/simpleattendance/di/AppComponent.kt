/*
 * Dagger singleton component built from AppModule that exposes the application context and one
 * view model factory per screen. Code reaches it through DaggerComponentProvider, and each
 * returned factory can be handed to a ViewModelProvider so Dagger constructs that view model with
 * its dependencies.
 */
package com.welladex.simpleattendance.di

import android.content.Context
import com.welladex.simpleattendance.presentation.auth.AuthViewModel
import com.welladex.simpleattendance.presentation.dashboard.DashboardViewModel
import com.welladex.simpleattendance.presentation.history.HistoryViewModel
import com.welladex.simpleattendance.presentation.holiday.HolidayViewModel
import com.welladex.simpleattendance.presentation.member.MemberViewModel
import com.welladex.simpleattendance.presentation.profile.view.ProfileViewModel
import com.welladex.simpleattendance.presentation.reusable.performance.PerformanceViewModel
import com.welladex.simpleattendance.presentation.swarm.view.SwarmViewModel
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [AppModule::class])
interface AppComponent {
    /**
     * Returns the Context that AppModule.provideApplicationContext supplies, which is the
     * application's context rather than an activity's.
     */
    fun applicationContext(): Context

    //TODO [INFO DI] : Register all view models for inject update DI
    fun holidayVM(): AppViewModelFactory<HolidayViewModel>
    /**
     * Each accessor yields an AppViewModelFactory wrapping a Provider for that view model type, so
     * a new view model becomes reachable only once an accessor is listed here.
     */
    fun swarmVM(): AppViewModelFactory<SwarmViewModel>
    fun memberVM(): AppViewModelFactory<MemberViewModel>
    fun dashboardVM(): AppViewModelFactory<DashboardViewModel>
    fun profileVM(): AppViewModelFactory<ProfileViewModel>
    fun historyVM(): AppViewModelFactory<HistoryViewModel>
    fun authVM(): AppViewModelFactory<AuthViewModel>
    fun performanceVM(): AppViewModelFactory<PerformanceViewModel>
}
