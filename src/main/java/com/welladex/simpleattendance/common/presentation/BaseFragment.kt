package com.welladex.simpleattendance.common.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.welladex.simpleattendance.R
import com.welladex.simpleattendance.common.constant.Var
import com.welladex.simpleattendance.common.utils.getValue
import com.welladex.simpleattendance.presentation.auth.UserSession
import com.welladex.simpleattendance.reusable.Navigator

/**
 * Observers are registered once per fragment, in onCreate; onFragmentCreated runs each time the
 * view is made, so the views it binds exist.
 */
abstract class BaseFragment : Fragment() {

    /**
     * Built on first use, when the fragment is attached.
     */
    val userSession: UserSession by lazy { UserSession(context) }
    val navigate = Navigator()
    val gson = Gson()
    val requestOptions: RequestOptions = RequestOptions()
        .placeholder(R.drawable.ic_launcher)
        .error(R.drawable.ic_launcher)

    /**
     * Null whenever no loading dialog is up.
     */
    private var loadingDialog: MaterialDialog? = null

    abstract fun getViewId(): Int

    abstract fun onFragmentCreated()

    /**
     * Fragments with a view model register their observers here; the others have none.
     */
    open fun observeVM() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs once per fragment while the view may be made again, so each observer is
        // added here only once.
        observeVM()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getViewId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onFragmentCreated()
    }

    /**
     * One loading dialog at a time: while one shows, further calls leave it as it is.
     */
    open fun startLoading() {
        // A detached fragment has no activity to show a dialog on.
        if (activity == null || loadingDialog?.isShowing == true) return
        loadingDialog = MaterialDialog(activity!!)
            .message(text = Var.INFO_LOADING)
            .cancelable(false)
        loadingDialog?.show()
    }

    open fun finishLoading() {
        closeLoadingDialog()
    }

    fun closeLoadingDialog() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * Unlike the activity's version, this dialog keeps its default dismissal, and Ok only closes
     * it.
     */
    fun createDialog(title: String, message: String?) {
        MaterialDialog(activity!!)
            .title(text = title)
            .message(text = message.getValue())
            .positiveButton(text = "Ok")
            .show()
    }

    /**
     * Forgets the session, the active swarm and today's attendance, then opens sign-in and closes
     * every screen of the task beneath it, so back cannot return to them.
     */
    fun logout() {
        userSession.clear()
        // Needs an attached fragment, since activity!! throws otherwise.
        navigate.signin(activity!!)
        activity!!.finishAffinity()
    }
}
