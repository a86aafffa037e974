/*
 * Edits the signed-in user's profile. The form is filled from the stored session, and Save posts
 * the four fields once each required one is non-empty. The view model's apiEditProfile LiveData
 * drives the button state. On success the stored session is replaced with the returned user before
 * a success dialog shows.
 */
package com.welladex.simpleattendance.presentation.profile.view

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.welladex.simpleattendance.R
import com.welladex.simpleattendance.api.data.Method
import com.welladex.simpleattendance.api.data.Payload
import com.welladex.simpleattendance.api.data.PayloadEntry
import com.welladex.simpleattendance.common.presentation.BaseActivity
import com.welladex.simpleattendance.common.utils.Tools
import com.welladex.simpleattendance.common.viewmodel.Status
import com.welladex.simpleattendance.di.injector
import kotlinx.android.synthetic.main.activity_my_profile_edit.*

class MyProfileEditActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun getCallingIntent(activity: Activity): Intent {
            return Intent(activity, MyProfileEditActivity::class.java)
        }
    }

    private val vm: ProfileViewModel by lazy {
        ViewModelProviders.of(this, injector.profileVM())
            .get(ProfileViewModel::class.java)
    }

    override fun getView(): Int = R.layout.activity_my_profile_edit

    override fun onActivityCreated() {
        title = "Edit Profile"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The screen needs a signed-in session, and the !! throws when none is stored.
        val user = userSession.session!!
        fieldFullName.setText(user.fullName)
        fieldUsername.setText(user.username)
        fieldEmail.setText(user.email)
        fieldPhoneNumber.setText(user.phoneNumber)

        // Nothing is sent until isValid passes.
        btn_save.setOnClickListener {
            if (isValid()) callApiEditProfile()
        }
    }

    override fun observeVM() {
        super.observeVM()
        // LOADING disables the button. ERROR restores it and hands the failure to Tools. SUCCESS
        // restores it and updates the session.
        vm.apiEditProfile.observe(this, Observer {
            it?.let {
                when (it.status) {
                    Status.LOADING -> startLoading()
                    Status.ERROR -> {
                        finishLoading()
                        Tools().handleError(this@MyProfileEditActivity, it)
                    }
                    Status.SUCCESS -> {
                        finishLoading()
                        // The answer holds the edited user; the stored token is kept so the
                        // following calls stay signed in.
                        userSession.session = it.data!!.copy(access = userSession.session!!.access)
                        // The dialog shows the server's message.
                        createDialog("Success", it.message, true)
                    }
                }
            }
        })
    }

    // Checks the fields in form order and reports only the first empty one. For example, with full
    // name and email both empty, only the full-name dialog shows. The phone number may be empty.
    private fun isValid(): Boolean {
        if (fieldFullName.text.isNullOrEmpty()) {
            createDialog("Validation", "Full name musn't be empty")
            return false
        }
        if (fieldUsername.text.isNullOrEmpty()) {
            createDialog("Validation", "Username musn't be empty")
            return false
        }
        if (fieldEmail.text.isNullOrEmpty()) {
            createDialog("Validation", "Email musn't be empty")
            return false
        }
        return true
    }

    private fun callApiEditProfile() {
        // The fields are posted as form fields, and an empty phone field is sent as an empty
        // string rather than left out.
        vm.getApiEditProfile(Payload(Method.POST, arrayListOf(
            PayloadEntry("full_name", fieldFullName.text.toString()),
            PayloadEntry("username", fieldUsername.text.toString()),
            PayloadEntry("email", fieldEmail.text.toString()),
            PayloadEntry("phone_number", fieldPhoneNumber.text.toString())
        )))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun startLoading() {
        // The button is disabled while the request runs, so repeated taps can't post the form
        // again.
        btn_save.isEnabled = false
        btn_save.text = "Please wait..."
    }

    override fun finishLoading() {
        btn_save.isEnabled = true
        btn_save.text = "Save"
    }
}
