/*
 * Reads the member from the intent, asks the history view model for that member's attendances in
 * the current month and year, and fills a list from the answer. onActivityCreated builds the list
 * and starts the request. observeVM follows the request's states, switching between loading text,
 * list and empty text. On success it refills listsAttendees, the list handed to the adapter and
 * read by the tap handler. Tapping a row opens the attendance detail with that attendance and the
 * member, both as JSON.
 */
package com.welladex.simpleattendance.presentation.member.view

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.welladex.simpleattendance.R
import com.welladex.simpleattendance.api.data.Payload
import com.welladex.simpleattendance.common.adapter.RecyclerViewClickListener
import com.welladex.simpleattendance.common.adapter.RecyclerViewTouchListener
import com.welladex.simpleattendance.common.presentation.BaseActivity
import com.welladex.simpleattendance.common.utils.Tools
import com.welladex.simpleattendance.common.viewmodel.Status
import com.welladex.simpleattendance.data.Member
import com.welladex.simpleattendance.data.attendance.Attendance
import com.welladex.simpleattendance.di.injector
import com.welladex.simpleattendance.presentation.history.HistoryViewModel
import com.welladex.simpleattendance.presentation.history.adapter.HistoryAdapter
import kotlinx.android.synthetic.main.activity_user_detail_history.*
import java.util.Calendar

/**
 * This month's attendances of the member passed as JSON under EXTRA_MEMBER, in the active swarm.
 */
class UserDetailHistoryActivity : BaseActivity() {

    companion object {
        const val EXTRA_MEMBER = UserDetailActivity.EXTRA_MEMBER
        @JvmStatic
        fun getCallingIntent(activity: Activity): Intent {
            return Intent(activity, UserDetailHistoryActivity::class.java)
        }
    }

    /**
     * Created on first use. ViewModelProviders hands back the same view model to this activity
     * across recreation, so the factory from the injector is consulted only when none exists yet.
     */
    private val vm: HistoryViewModel by lazy {
        ViewModelProviders.of(this, injector.historyVM())
            .get(HistoryViewModel::class.java)
    }

    lateinit var historyAdapter: HistoryAdapter
    /**
     * Replaced by the parsed member in onActivityCreated, and stays empty when the extra is
     * missing.
     */
    var member = Member()
    val listsAttendees = arrayListOf<Attendance>()

    override fun getView(): Int = R.layout.activity_user_detail_history

    override fun onActivityCreated() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val json = intent.getStringExtra(EXTRA_MEMBER)
        // A missing or empty extra stops setup here, so no list is built and no request is sent.
        if (json.isNullOrEmpty()) {
            createDialog("Alert", "Member empty", true)
            return
        }
        member = gson.fromJson(json, Member::class.java)
        title = member.full_name
        setRecycleView()

        // Calendar.MONTH counts from 0, so in March it gives 2 and month becomes 3, the 1-based
        // number the path carries.
        val month = Calendar.getInstance().get(Calendar.MONTH) + 1
        val year = Calendar.getInstance().get(Calendar.YEAR)
        val payload = Payload()
        // For swarm 4 and member 17 in March this reads api/v1/attendances/4/17/3/ followed by the
        // year.
        payload.url = "api/v1/attendances/${userSession.activeSwarm.id}/${member.id}/$month/$year"
        vm.getHistoryAttendance(payload)
    }

    private fun setRecycleView() {
        historyAdapter = HistoryAdapter(this, listsAttendees)
        recycleView.adapter = historyAdapter
        recycleView.layoutManager = LinearLayoutManager(this)
        // Taps and long presses come through a touch listener. The tapped position indexes
        // listsAttendees, and a long press does nothing.
        recycleView.addOnItemTouchListener(RecyclerViewTouchListener(this, recycleView, object : RecyclerViewClickListener {
            override fun onClick(view: View, position: Int) {
                navigate.attendanceDetail(this@UserDetailHistoryActivity,
                    gson.toJson(listsAttendees[position]),
                    gson.toJson(member))
            }

            override fun onLongClick(view: View, position: Int) {
            }
        }))
    }

    override fun observeVM() {
        super.observeVM()
        // LOADING hides the list. ERROR restores the view with the earlier rows before reporting
        // the failure. SUCCESS shows the month heading and replaces the rows.
        vm.performanceApiWrapper.observe(this, Observer {
            it?.let {
                when (it.status) {
                    Status.LOADING -> startLoading()
                    Status.ERROR -> {
                        finishLoading()
                        Tools().handleError(this@UserDetailHistoryActivity, it)
                    }
                    Status.SUCCESS -> {
                        val data = it.data!!
                        // The heading is the server's month name, a space, then the year.
                        tvMonth.text = "${data.performance.meta.month_name} ${data.performance.meta.year}"
                        // The list is cleared and refilled in place rather than replaced, and then
                        // the adapter is told that the whole set changed.
                        listsAttendees.clear()
                        listsAttendees.addAll(data.attendances)
                        historyAdapter.notifyDataSetChanged()
                        // Called after the refill so the empty text reflects the new rows.
                        finishLoading()
                    }
                }
            }
        })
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

    /**
     * Only the loading text shows while a request runs.
     */
    override fun startLoading() {
        recycleView.visibility = View.GONE
        tv_empty.visibility = View.GONE
        tv_loading.visibility = View.VISIBLE
    }

    override fun finishLoading() {
        tv_loading.visibility = View.GONE
        recycleView.visibility = View.VISIBLE
        // With no rows the empty text shows. After an error, whatever rows were there before stay
        // visible.
        tv_empty.visibility = if (listsAttendees.isEmpty()) View.VISIBLE else View.GONE
    }
}
