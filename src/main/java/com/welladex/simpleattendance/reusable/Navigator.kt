/*
 * Gives each screen its own method, which asks that screen's activity class for its calling intent
 * and starts it from the given activity. Every screen method that launches something does so
 * through goTo. goForResult is called directly by callers that need a result back and supply their
 * own intent. The class holds no state, so one instance can serve any activity. The empty @Inject
 * constructor lets the injector build it without arguments.
 */
package com.welladex.simpleattendance.reusable

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent

import com.welladex.simpleattendance.MainActivity
import com.welladex.simpleattendance.presentation.auth.view.SigninActivity
import com.welladex.simpleattendance.presentation.holiday.view.AddHolidayActivity
import com.welladex.simpleattendance.presentation.holiday.view.ListHolidayActivity
import com.welladex.simpleattendance.presentation.member.view.MemberAddActivity
import com.welladex.simpleattendance.presentation.member.view.UserDetailActivity
import com.welladex.simpleattendance.presentation.member.view.UserDetailHistoryActivity
import com.welladex.simpleattendance.presentation.member.view.UserPerformanceActivity
import com.welladex.simpleattendance.presentation.profile.view.MyProfileActivity
import com.welladex.simpleattendance.presentation.profile.view.MyProfileEditActivity
import com.welladex.simpleattendance.presentation.reusable.ImageDetailActivity
import com.welladex.simpleattendance.presentation.reusable.performance.view.AttendanceDetailActivity
import com.welladex.simpleattendance.presentation.reusable.performance.view.SwarmMemberPerformanceActivity
import com.welladex.simpleattendance.presentation.swarm.view.CreateSwarmActivity
import com.welladex.simpleattendance.presentation.swarm.view.DetailSwarmActivity
import com.welladex.simpleattendance.presentation.swarm.view.EditSwarmActivity
import com.welladex.simpleattendance.presentation.swarm.view.MySwarmActivity

import javax.inject.Inject

/**
 * Central place for opening screens. Each method gets the target's calling intent and hands it to
 * goTo, so launch failures are handled in one spot.
 */
class Navigator @Inject constructor(){
    /**
     * Returns nothing, so the caller cannot tell whether the screen opened. Only
     * ActivityNotFoundException is caught; any other exception thrown by startActivity still
     * reaches the caller.
     */
    fun goTo(activity: Activity, intent: Intent) {
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // The failure is only printed to the error stream. The user sees no message and stays
            // on the current screen.
            e.printStackTrace()
        }
    }

    /**
     * Follows the same rule as goTo for a missing activity. On success, the result comes back to
     * this activity's onActivityResult with the given requestCode.
     */
    fun goForResult(activity: Activity, intent: Intent, requestCode: Int) {
        try {
            activity.startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    fun mainActivity(activity: Activity) {
        goTo(activity, MainActivity.getCallingIntent(activity))
    }
    fun signin(activity: Activity) {
        goTo(activity, SigninActivity.getCallingIntent(activity))
    }
    fun signup(activity: Activity): Intent {
        return Intent()
    }
    fun addHoliday(activity: Activity) {
        goTo(activity, AddHolidayActivity.getCallingIntent(activity))
    }
    /**
     * swarmId and iamAdmin are forwarded unchanged to ListHolidayActivity's calling intent; this
     * method does no checks on them.
     */
    fun listHoliday(activity: Activity, swarmId: String, iamAdmin: Boolean) {
        goTo(activity, ListHolidayActivity.getCallingIntent(activity, swarmId, iamAdmin))
    }
    fun memberAdd(activity: Activity) {
        goTo(activity, MemberAddActivity.getCallingIntent(activity))
    }
    /**
     * userJson, like the other JSON string parameters below, is passed on as text without being
     * parsed here, so its format is set by what the target activity reads.
     */
    fun userDetail(activity: Activity, userJson: String = "") {
        goTo(activity, UserDetailActivity.getCallingIntent(activity, userJson))
    }
    fun userDetailHistory(activity: Activity) {
        goTo(activity, UserDetailHistoryActivity.getCallingIntent(activity))
    }
    fun userPerformance(activity: Activity) {
        goTo(activity, UserPerformanceActivity.getCallingIntent(activity))
    }
    fun myProfile(activity: Activity) {
        goTo(activity, MyProfileActivity.getCallingIntent(activity))
    }

    fun myProfileEdit(activity: Activity) {
        goTo(activity, MyProfileEditActivity.getCallingIntent(activity))
    }

    fun swarmMemberPerformance(activity: Activity, swarmJson: String = "") {
        goTo(activity, SwarmMemberPerformanceActivity.getCallingIntent(activity, swarmJson))
    }

    /**
     * Both strings have defaults, so a caller passing only memberJson must use a named argument,
     * for example attendanceDetail(activity, memberJson = json).
     */
    fun attendanceDetail(activity: Activity, attendanceJson: String = "", memberJson: String = "") {
        goTo(activity, AttendanceDetailActivity.getCallingIntent(activity, attendanceJson, memberJson))
    }

    /**
     * Unlike the JSON parameters, urlPhoto has no default, so every caller must supply it.
     */
    fun imageDetail(activity: Activity, urlPhoto: String) {
        goTo(activity, ImageDetailActivity.getCallingIntent(activity, urlPhoto))
    }

    fun createSwarm(activity: Activity) {
        goTo(activity, CreateSwarmActivity.getCallingIntent(activity))
    }

    /**
     * Only the activity is passed, so this intent carries just what DetailSwarmActivity's
     * getCallingIntent adds on its own; editSwarm below works the same way.
     */
    fun detailSwarm(activity: Activity) {
        goTo(activity, DetailSwarmActivity.getCallingIntent(activity))
    }

    fun editSwarm(activity: Activity) {
        goTo(activity, EditSwarmActivity.getCallingIntent(activity))
    }

    fun mySwarm(activity: Activity) {
        goTo(activity, MySwarmActivity.getCallingIntent(activity))
    }
}
