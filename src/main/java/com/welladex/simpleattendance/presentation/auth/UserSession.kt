/*
 * Persists the signed-in user, the active swarm and the user's attendance as Gson JSON strings in
 * one private SharedPreferences file. Every read decodes the value from storage again. Every write
 * encodes the value and applies it through one shared editor, so the next read sees it at once
 * while the disk write happens later. A missing or empty entry gives null for the user and a
 * default-constructed object for the other two.
 */
package com.welladex.simpleattendance.presentation.auth

import android.content.Context
import android.content.SharedPreferences

import com.welladex.simpleattendance.api.data.Method
import com.welladex.simpleattendance.api.data.Payload
import com.welladex.simpleattendance.api.data.PayloadEntry
import com.welladex.simpleattendance.data.User
import com.welladex.simpleattendance.data.attendance.Attendance
import com.welladex.simpleattendance.data.swarms.Swarm
import com.google.gson.Gson

import javax.inject.Inject

const val USER_SESSION = "USER_SESSION"
const val USER_SESSION_KEY = "USER_SESSION_KEY"
const val ACTIVE_SWARM_KEY = "ACTIVE_SWARM_KEY"
const val MY_ATTENDANCE_KEY = "MY_ATTENDANCE_KEY"

class UserSession @Inject constructor(context: Context?) {

    var userPreferences: SharedPreferences
    var editor: SharedPreferences.Editor

    init {
        // The !! makes a null context throw at construction.
        userPreferences = context!!.getSharedPreferences(USER_SESSION, Context.MODE_PRIVATE)
        this.editor = userPreferences.edit()
    }

    var session: User? get() {

        val user = userPreferences.getString(USER_SESSION_KEY, "")
        if (user == null) {
            return null
        } else if(user == "") {
            return null
        } else {
            return Gson().fromJson(user, User::class.java)
        }

    }

    set(session) {

        editor.putString(USER_SESSION_KEY, Gson().toJson(session))
        editor.apply()
    }

    var activeSwarm: Swarm get() {

        val activeSwarm = userPreferences.getString(ACTIVE_SWARM_KEY, "")
        if (activeSwarm == null) {
            return Swarm()
        } else if(activeSwarm == "") {
            return Swarm()
        } else {
            return Gson().fromJson(activeSwarm, Swarm::class.java)
        }

    }

    set(swarm) {

        editor.putString(ACTIVE_SWARM_KEY, Gson().toJson(swarm))
        editor.apply()
    }

    var myAttendance: Attendance get() {

        val myAttendance = userPreferences.getString(MY_ATTENDANCE_KEY, "")
        if (myAttendance == null) {
            return Attendance()
        } else if(myAttendance == "") {
            return Attendance()
        } else {
            return Gson().fromJson(myAttendance, Attendance::class.java)
        }
    }

    set(data) {
        editor.putString(MY_ATTENDANCE_KEY, Gson().toJson(data))
        editor.apply()
    }

    fun isLoggedin(): Boolean{
        return if (session != null) {
            // A stored user whose id is 0 counts as logged out, and the session is decoded twice
            // here.
            return session?.id != 0
        }else {
            false
        }
    }

    fun clear() {
        // Removes every key in the file, including the active swarm and attendance, not just the
        // user.
        editor.clear().apply()
    }

    fun getTokenPayload(): Payload {
        return Payload(
                Method.POST,
                ArrayList(listOf(PayloadEntry("token", session?.access!!.accessToken))))
    }
}
