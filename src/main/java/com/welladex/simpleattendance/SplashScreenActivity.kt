/*
 * Picks the first real screen from the session state: main if logged in, sign-in otherwise.
 */
package com.welladex.simpleattendance

import android.app.Activity
import android.content.Intent
import com.welladex.simpleattendance.common.presentation.BaseActivity

class SplashScreenActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun getCallingIntent(activity: Activity): Intent {
            return Intent(activity, SplashScreenActivity::class.java)
        }
    }
    override fun getView(): Int = R.layout.activity_splash_screen

    override fun onActivityCreated() {
        println("lol SplashActivity loggedInMode: " + userSession.isLoggedin())

        if (userSession.isLoggedin()) {
            navigate.mainActivity(this)
        } else {
            navigate.signin(this)
        }
        // Finishing here takes the splash screen off the back stack.
        finish()
    }
}
