package com.welladex.simpleattendance.common.presentation

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.welladex.simpleattendance.R
import com.welladex.simpleattendance.common.constant.Var
import com.welladex.simpleattendance.common.utils.getValue
import com.welladex.simpleattendance.presentation.auth.UserSession
import com.welladex.simpleattendance.reusable.Navigator
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

/**
 * Every screen's base: it sets the layout from getView, registers the screen's observers, and only
 * then runs onActivityCreated, so a request started there is already observed.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Built on first use, when the activity already has its context.
     */
    val userSession: UserSession by lazy { UserSession(this) }
    val navigate = Navigator()
    val gson = Gson()
    /**
     * While a photo loads or when it fails, the launcher icon shows in its place.
     */
    val requestOptions: RequestOptions = RequestOptions()
        .placeholder(R.drawable.ic_launcher)
        .error(R.drawable.ic_launcher)

    /**
     * Null whenever no loading dialog is up; closeLoadingDialog always clears it.
     */
    private var loadingDialog: MaterialDialog? = null

    abstract fun getView(): Int

    abstract fun onActivityCreated()

    /**
     * Screens with a view model register their observers here; the others have none.
     */
    open fun observeVM() {
    }

    override fun attachBaseContext(newBase: Context) {
        // Lets Calligraphy apply the default font App sets to every view this screen inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getView())
        observeVM()
        onActivityCreated()
    }

    /**
     * Screens may override these to show progress their own way; by default they use the shared
     * loading dialog.
     */
    open fun startLoading() {
        showLoadingDialog()
    }

    open fun finishLoading() {
        closeLoadingDialog()
    }

    /**
     * One loading dialog at a time: while one shows, further calls leave it as it is.
     */
    fun showLoadingDialog(message: String? = Var.INFO_LOADING, cancelable: Boolean? = false) {
        // Nothing is shown for a screen that is closing.
        if (isFinishing || loadingDialog?.isShowing == true) return
        loadingDialog = MaterialDialog(this)
            .message(text = message.getValue())
            .cancelable(cancelable ?: false)
        loadingDialog?.show()
    }

    fun closeLoadingDialog() {
        loadingDialog?.dismiss()
        // Cleared so the next showLoadingDialog builds a fresh dialog.
        loadingDialog = null
    }

    /**
     * With finish true, Ok also closes the screen. The dialog cannot be cancelled, so Ok is the
     * only way out.
     */
    fun createDialog(title: String, message: String?, finish: Boolean = false) {
        MaterialDialog(this)
            .title(text = title)
            .message(text = message.getValue())
            .positiveButton(text = "Ok") {
                // With noAutoDismiss the button has to close the dialog itself.
                it.dismiss()
                if (finish) this@BaseActivity.finish()
            }
            .noAutoDismiss()
            .cancelable(false)
            .show()
    }

    /**
     * Forgets the session, the active swarm and today's attendance, then opens sign-in and closes
     * every screen of the task beneath it, so back cannot return to them.
     */
    fun logout() {
        userSession.clear()
        navigate.signin(this)
        // Sign-in is started before finishAffinity closes this screen and those beneath it.
        finishAffinity()
    }
}
