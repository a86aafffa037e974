/*
 * Sign-in screen: it checks that both fields are filled, posts the username and password to
 * AuthViewModel, and follows its loginResponse. BaseActivity registers that observer before
 * onActivityCreated sets the click listener, so no response goes unseen. While a request runs, the
 * button is disabled and relabelled instead of a dialog being shown. On success the main screen
 * opens and this one closes.
 */
package com.welladex.simpleattendance.presentation.auth.view

import android.app.Activity
import android.content.Intent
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
import com.welladex.simpleattendance.presentation.auth.AuthViewModel
import kotlinx.android.synthetic.main.activity_signin.*

class SigninActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun getCallingIntent(activity: Activity): Intent {
            // A plain intent with no extras; this screen needs no input.
            return Intent(activity, SigninActivity::class.java)
        }
    }

    // Lazy, so the view model is fetched when observeVM first reads it, after the activity exists.
    // The factory comes from the injector.
    private val vm: AuthViewModel by lazy {
        ViewModelProviders.of(this, injector.authVM())
            .get(AuthViewModel::class.java)
    }

    override fun getView(): Int = R.layout.activity_signin

    override fun onActivityCreated() {
        title = "Sign In"
        btn_signin.setOnClickListener {
            // An invalid form shows a dialog and sends nothing.
            if (isValid()) callApiSignin()
        }
    }

    override fun observeVM() {
        super.observeVM()
        vm.loginResponse.observe(this, Observer {
            it?.let {
                when (it.status) {
                    Status.LOADING -> startLoading()
                    Status.ERROR -> {
                        finishLoading()
                        Tools().handleError(this@SigninActivity, it)
                    }
                    Status.SUCCESS -> {
                        // The view model has already stored the user as the session.
                        finishLoading()
                        navigate.mainActivity(this@SigninActivity)
                        finish()
                    }
                }
            }
        })
    }

    private fun isValid(): Boolean {
        // Only emptiness is checked, so a username of spaces passes here and is trimmed to ""
        // before sending.
        if (fieldUsername.text.isNullOrEmpty()) {
            createDialog("Validation", "Username musn't be empty")
            return false
        }
        if (fieldPassword.text.isNullOrEmpty()) {
            createDialog("Validation", "Password musn't be empty")
            return false
        }
        return true
    }

    private fun callApiSignin() {
        // The password is sent as typed, so leading or trailing spaces stay part of it.
        vm.login(Payload(Method.POST, arrayListOf(
            PayloadEntry("username", fieldUsername.text.toString().trim()),
            PayloadEntry("password", fieldPassword.text.toString())
        )))
    }

    // Replaces the base dialog: the disabled button also stops a second tap from sending another
    // login while one runs.
    override fun startLoading() {
        btn_signin.isEnabled = false
        btn_signin.text = "Please wait..."
    }

    // Restores the button so the user can try again after an error.
    override fun finishLoading() {
        btn_signin.isEnabled = true
        btn_signin.text = "Sign In"
    }
}
