/*
 * Shows the signed-in user's profile from the session and offers edit and sign-out actions.
 * getView supplies the layout, and onActivityCreated only sets the title, the up button and the
 * button listeners. The fields are filled in onResume, so they are read again from userSession
 * each time the screen comes back to the foreground. Sign-out goes through a confirmation dialog,
 * and other screens open this one through getCallingIntent.
 */
package com.welladex.simpleattendance.presentation.profile.view

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.welladex.simpleattendance.R
import com.welladex.simpleattendance.common.presentation.BaseActivity
import com.welladex.simpleattendance.presentation.reusable.ImageDetailActivity
import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

import kotlin.jvm.JvmStatic

class MyProfileActivity : BaseActivity() {

    override fun getView(): Int {
        return R.layout.activity_my_profile
    }

    override fun onActivityCreated() {
        custom()
    }


    private fun custom() {
        title = "My Profile"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<Button>(R.id.btn_signout).setOnClickListener {
            createDialogSignout()
        }

        findViewById<Button>(R.id.btn_edit).setOnClickListener {
            navigate.myProfileEdit(this)
        }

    }

    /**
     * Each field dereferences userSession.session with !!, so this throws if no session is
     * present; the photo tap listener is set again on every call.
     */
    private fun setData(){
        findViewById<TextView>(R.id.tv_name).text = userSession.session!!.fullName
        findViewById<TextView>(R.id.tv_username).text = userSession.session!!.username
        findViewById<TextView>(R.id.tv_email).text = userSession.session!!.email
        findViewById<TextView>(R.id.tv_phonenumber).text = userSession.session!!.phoneNumber

        Glide.with(this)
            .applyDefaultRequestOptions(requestOptions)
            .load(userSession.session!!.urlPhoto)
            .into(findViewById<CircleImageView>(R.id.iv_user))

        findViewById<CircleImageView>(R.id.iv_user).setOnClickListener {
            startActivity(ImageDetailActivity.getCallingIntent(this, userSession.session!!.urlPhoto))
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs here rather than in custom so that values changed while another screen was on top,
        // such as the edit screen, appear on return.
        setData()
    }

    /** -------------------------------------- H E L P E R ------------------------------------- **/
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow enabled in custom acts like back and marks the event as consumed.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * noAutoDismiss keeps the dialog open until a handler calls dismiss, and cancelable(false)
     * stops back-press and outside taps from closing it, so only the buttons close it; only "Yes"
     * runs logout.
     */
    private fun createDialogSignout() {
        MaterialDialog(this)
            .title(text = "Sign Out")
            .message(text = "Are you sure you want to sign out?")
            .positiveButton(text = "Cancel") {
                it.dismiss()
            }
            .negativeButton(text = "Yes") {
                logout()
                it.dismiss()
            }
            .noAutoDismiss()
            .cancelable(false)
            .show()
    }

    companion object {
        @JvmStatic
        fun getCallingIntent(activity: Activity): Intent {
            return Intent(activity, MyProfileActivity::class.java)
        }
    }
}
