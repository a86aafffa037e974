/*
 * Serves as the main screen: it hosts a navigation graph whose host fragment is wired to a bottom
 * navigation bar. The back button asks before quitting, but only at the graph's start destination.
 */
package com.welladex.simpleattendance

import android.app.Activity
import android.content.Intent
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.ui.setupWithNavController
import com.afollestad.materialdialogs.MaterialDialog
import com.welladex.simpleattendance.common.presentation.BaseActivity
import com.google.android.material.bottomnavigation.BottomNavigationView

class MainActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun getCallingIntent(activity: Activity): Intent {
            return Intent(activity, MainActivity::class.java)
        }
    }

    override fun getView(): Int = R.layout.activity_main

    lateinit var navController: NavController

    override fun onActivityCreated() {
        println("lol MainActivity")
        // This must run before onBackPressed, which reads the lateinit navController.
        navController = Navigation.findNavController(this, R.id.nav_host_fragment)

        findViewById<BottomNavigationView>(R.id.bottom_navigation).setupWithNavController(navController)
    }

    override fun onBackPressed() {

        val startDestId = navController.graph.startDestination
        val currentDestId = navController.currentDestination?.id

        // If currentDestination is null, the ids never match, so a plain back press happens
        // instead of the dialog.
        if (startDestId == currentDestId) {
            showQuitDialog()
        } else {
            super.onBackPressed()
        }
    }

    fun showQuitDialog() {
        MaterialDialog(this)
            .title(text="Quit")
            .message(text="Are you sure you want to quit?")
            .positiveButton(text = "Yes"){
                it.dismiss()
                finish()
            }
            .noAutoDismiss()
            .cancelable(false)
            .negativeButton(text = "Cancel"){
                it.dismiss()
            }
            .show()
    }
}
