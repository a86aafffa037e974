/*
 * Shows a fixed layout titled Performance with an Up arrow in the action bar. Selecting Up acts as
 * Back, and other menu items go to the superclass; no data is loaded.
 */
package com.welladex.simpleattendance.presentation.member.view

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import com.welladex.simpleattendance.R
import com.welladex.simpleattendance.common.presentation.BaseActivity

class UserPerformanceActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun getCallingIntent(activity: Activity): Intent {
            return Intent(activity, UserPerformanceActivity::class.java)
        }
    }

    override fun getView(): Int = R.layout.activity_user_performance

    override fun onActivityCreated() {
        title = "Performance"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up (android.R.id.home) is handled here and reported as consumed.
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
