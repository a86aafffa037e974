/*
 * Shows one member's profile and a month of their attendance performance. The member arrives as
 * JSON in the EXTRA_MEMBER extra. onActivityCreated parses it, sets up the toolbar, both lists and
 * the chart, then requests the current month. The view model's LiveData drives the loading views,
 * and on success setDataPerformance fills the performance grid, works out the neighbouring months
 * for the arrows, and hands the attendances to setChart(List). Arrow taps request another month
 * through the same observer path. Placing a call needs CALL_PHONE; if it is missing, the
 * permission is requested and the call is retried once it is granted.
 */
package com.welladex.simpleattendance.presentation.member.view

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.welladex.simpleattendance.R
import com.welladex.simpleattendance.api.data.Payload
import com.welladex.simpleattendance.common.adapter.RecyclerViewClickListener
import com.welladex.simpleattendance.common.adapter.RecyclerViewTouchListener
import com.welladex.simpleattendance.common.constant.Var
import com.welladex.simpleattendance.common.presentation.BaseActivity
import com.welladex.simpleattendance.common.utils.Tools
import com.welladex.simpleattendance.common.utils.explode
import com.welladex.simpleattendance.common.utils.getNaturalDuration
import com.welladex.simpleattendance.common.viewmodel.Status
import com.welladex.simpleattendance.data.Member
import com.welladex.simpleattendance.data.attendance.Attendance
import com.welladex.simpleattendance.data.attendance.PerformanceApiWrapper
import com.welladex.simpleattendance.data.attendance.PerformanceItem
import com.welladex.simpleattendance.di.injector
import com.welladex.simpleattendance.presentation.history.adapter.HistoryAdapter
import com.welladex.simpleattendance.presentation.member.MemberViewModel
import com.welladex.simpleattendance.presentation.member.adapter.PerformanceAdapter
import com.welladex.simpleattendance.presentation.reusable.ImageDetailActivity
import com.welladex.simpleattendance.presentation.reusable.performance.view.AttendanceDetailActivity
import com.bumptech.glide.Glide
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

import kotlinx.android.synthetic.main.activity_user_detail.*

import java.util.ArrayList
import java.util.Calendar

class UserDetailActivity : BaseActivity() {
    lateinit var adapter: PerformanceAdapter
    lateinit var historyAdapter: HistoryAdapter
    /**
     * Created lazily through the injected factory, so the first access builds the MemberViewModel
     * and later accesses reuse it for this activity.
     */
    private val vm: MemberViewModel by lazy {
        ViewModelProviders.of(this, injector.memberVM())
            .get(MemberViewModel::class.java)
    }
    var member = Member()
    /**
     * Shared by reference with PerformanceAdapter, so it is cleared and refilled in place rather
     * than reassigned.
     */
    var listsPerformances = arrayListOf<PerformanceItem>()
    /**
     * Assigned only in setDataPerformance, so the arrow click handlers do nothing before the first
     * successful load.
     */
    lateinit var nextMonthYear: String
    /**
     * Holds the same "month/year" form as nextMonthYear, with an unpadded month from 1 to 12.
     */
    lateinit var previousMonthYear: String
    /**
     * One-based month from Calendar.MONTH + 1; together with yearNow it is the latest month the
     * user may navigate to.
     */
    var monthNow = 0
    var yearNow = 0
    /**
     * Shared by reference with HistoryAdapter; click positions index into this list, so its order
     * must match what the adapter shows.
     */
    var listsAttendees = arrayListOf<Attendance>()
    var chartValues = arrayListOf<Entry>()
    override fun getView(): Int = R.layout.activity_user_detail

    override fun onActivityCreated() {

        // A missing extra stops setup here, so the adapters, chart and lateinit fields below are
        // never initialised on that path.
        val json = intent.getStringExtra(EXTRA_MEMBER)
        if (json == null) {
            createDialog("Alert", "Member empty", true)
            return
        } else {
            member = gson.fromJson(json, Member::class.java)
        }

        setSupportActionBar(toolbar)

        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowTitleEnabled(false)
        }

        llPhone.setOnClickListener {
            // Both the literal "nil" and an empty string count as having no number, and the tap
            // then does nothing.
            if (member.phone_number != "nil" && !member.phone_number.isEmpty()) {
                AlertDialog.Builder(this).apply {
                    setTitle("Alert")
                    setMessage("Are you sure to call ${member.phone_number}")
                    setPositiveButton("Yes") { dialog, which ->
                        callPhoneNumber(member.phone_number)
                    }
                    setNegativeButton("No") { dialog, which ->
                        dialog.dismiss()
                    }
                }.create().show()
            }
        }

        setRecycleView()
        setChart()
        // Reads the calendar twice, so a call made exactly at a year boundary could pair one month
        // with the other year.
        monthNow = Calendar.getInstance().get(Calendar.MONTH) + 1
        yearNow = Calendar.getInstance().get(Calendar.YEAR)
        // member must already be parsed here, because the request URL uses member.id.
        callApiGetAttendancePerformance("$monthNow/$yearNow")
        setData()
    }

    override fun observeVM() {
        super.observeVM()
        vm.getUserDetail().observe(this, Observer {
            if (it != null) {
                // LOADING hides the content, ERROR delegates to Tools, and SUCCESS requires
                // non-null data before it redraws.
                when (it.status) {
                    Status.LOADING -> {
                        startLoading()
                    }
                    Status.ERROR -> {
                        finishLoading()
                        Tools().handleError(this, it)
                    }
                    Status.SUCCESS -> {
                        adapter.notifyDataSetChanged()
                        setDataPerformance(it.data ?: throw NullPointerException())
                        finishLoading()
                    }
                }
            }
        })
    }

    private fun setData() {
        // Parses the extra again; this is only reached after the null check in onActivityCreated
        // has passed.
        member = gson.fromJson(intent.getStringExtra(EXTRA_MEMBER), Member::class.java)
        // A transparent expanded title hides the collapsing toolbar's title until it collapses.
        collapsing_toolbar.setExpandedTitleColor(resources.getColor(android.R.color.transparent))
        tv_name.text = member.full_name
        tv_username.text = member.username
        tv_email.text = member.email
        tv_phonenumber.text = member.phone_number

        // The history screen receives the member under the same EXTRA_MEMBER key and in the same
        // JSON form.
        tvAttendances.setOnClickListener {
            val intent = Intent(this, UserDetailHistoryActivity::class.java)
            intent.putExtra(EXTRA_MEMBER, gson.toJson(member))
            startActivity(intent)
        }


        Glide.with(this)
            .applyDefaultRequestOptions(requestOptions)
            .load(member.urlPhoto)
            .into(iv_user)

        // Opens the photo URL full screen in ImageDetailActivity.
        iv_user.setOnClickListener {
            startActivity(ImageDetailActivity.getCallingIntent(this@UserDetailActivity, member.urlPhoto))
        }


    }

    /**
     * monthYear is "month/year" with an unpadded month. The month indexes Var.monthFull at month -
     * 1, so it must be between 1 and 12. The title shown here is provisional and is replaced by
     * the server's month_name on success.
     */
    private fun callApiGetAttendancePerformance(monthYear: String) {
        val payload = Payload()
        val month = explode(monthYear, "/", 0).toInt()
        val title = "${Var.monthFull[month - 1]} ${explode(monthYear, "/", 1)}"
        tvChartAxisName.text = title
        payload.url = "api/v1/attendances/${userSession.activeSwarm.id}/${member.id}/$monthYear"
        // Only starts the load; results arrive through the observer registered in observeVM.
        vm.getUserDetail(payload)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    private fun setChart() {
        chart.legend.isEnabled = false
        chart.description.isEnabled = false
        chart.setMaxVisibleValueCount(60)
        chart.setDrawGridBackground(false)

        chart.axisLeft.setDrawLabels(false)
        chart.axisLeft.setDrawAxisLine(false)
        chart.axisLeft.setDrawGridLines(false)

        chart.axisRight.setDrawLabels(false)
        chart.axisRight.setDrawAxisLine(false)
        chart.axisRight.setDrawGridLines(false)

        chart.animateY(1500)
        chart.setScaleEnabled(false)
        val xAxis = chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawGridLines(true)
        xAxis.setDrawLabels(true)
        xAxis.granularity = 1f
        xAxis.textSize = 12f
        // Labels number the points 1 to n in plot order (index 0 shows "1"), not by day of the
        // month.
        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toInt().plus(1).toString()
            }
        }

        ivNext.setOnClickListener {
            if (!::nextMonthYear.isInitialized) return@setOnClickListener
            val month = explode(nextMonthYear, "/", 0).toInt()
            val year = explode(nextMonthYear, "/", 1).toInt()
            // Encodes each month as year * 100 + month so that one integer comparison orders them.
            // For example, 1/(Y+1) gives 100Y + 101, which exceeds 12/Y at 100Y + 12, so the
            // request is skipped.
            if ((month + (year * 100)) <= (monthNow + (yearNow * 100))) {
                callApiGetAttendancePerformance(nextMonthYear)
            }
        }

        ivPrevious.setOnClickListener {
            // Backward navigation has no lower limit.
            if (::previousMonthYear.isInitialized) callApiGetAttendancePerformance(previousMonthYear)
        }
    }

    /**
     * Replaces the attendance list, then rebuilds the chart points and the total. Durations are
     * divided by 3600 for the chart, e.g. 5400 becomes 1.5, while the total is summed unscaled
     * before getNaturalDuration formats it.
     */
    fun setChart(newDatas: List<Attendance>) {
        listsAttendees.clear()
        listsAttendees.addAll(newDatas)
        historyAdapter.notifyDataSetChanged()

        chartValues.clear()
        var ttlDuration = 0.0
        var no = 0
        // Plot from the last attendance in the list to the first; y values are in hours
        for (i in listsAttendees.size - 1 downTo 0) {
            ttlDuration += listsAttendees[i].duration
            chartValues.add(Entry(no.toFloat(), (listsAttendees[i].duration / 3600.0).toFloat()))
            no++
        }


        // After the first load the existing data set is reused and only its values are swapped;
        // otherwise a single styled LineDataSet is created. Both paths refresh the chart and the
        // total label.
        if (chart.data != null && chart.data.dataSetCount > 0) {
            (chart.data.getDataSetByIndex(0) as LineDataSet).values = chartValues
            chart.data.notifyDataChanged()
            chart.notifyDataSetChanged()
            tvTotalWorkingHours.text = ttlDuration.getNaturalDuration()
        } else {
            val set = LineDataSet(chartValues, "Month's performance")
            set.color = resources.getColor(R.color.colorPrimary)
            val dataSets = ArrayList<ILineDataSet>()
            dataSets.add(set)
            val data = LineData(dataSets)
            // A text size of zero hides the per-point value labels, and disabling highlight stops
            // taps from marking points.
            data.setValueTextSize(0f)
            data.isHighlightEnabled = false
            chart.data = data
            chart.data.notifyDataChanged()
            chart.notifyDataSetChanged()
            tvTotalWorkingHours.text = ttlDuration.getNaturalDuration()
        }
    }

    private fun setRecycleView() {

        adapter = PerformanceAdapter(this, listsPerformances)
        recycleView.adapter = adapter
        // Performance items are laid out in two staggered vertical columns.
        recycleView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        historyAdapter = HistoryAdapter(this, listsAttendees)
        recycleViewAttendances.adapter = historyAdapter
        recycleViewAttendances.layoutManager = LinearLayoutManager(this)
        recycleViewAttendances.addOnItemTouchListener(
            RecyclerViewTouchListener(
                this,
                recycleViewAttendances,
                object : RecyclerViewClickListener {
                    // Passes the tapped attendance and the member as JSON to the detail screen.
                    override fun onClick(view: View, position: Int) {
                        startActivity(
                            AttendanceDetailActivity.getCallingIntent(
                                this@UserDetailActivity,
                                gson.toJson(listsAttendees[position]),
                                gson.toJson(member)
                            )
                        )
                    }

                    override fun onLongClick(view: View, position: Int) {

                    }
                }))

    }

    fun sendEmail(email: String) {
    }

    /**
     * Without the permission, this only requests it and returns; onRequestPermissionsResult calls
     * back here with member.phone_number once it is granted. ACTION_CALL places the call directly
     * instead of opening the dialer.
     */
    fun callPhoneNumber(phoneNumber: String) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
            != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CALL_PHONE),
                REQUEST_CALL_PHONE
            )
            return
        }
        val intent = Intent(Intent.ACTION_CALL)
        intent.data = Uri.parse("tel:$phoneNumber")
        startActivity(intent)
    }

    /**
     * The meta month is treated as 1 to 12, and both neighbours wrap across years. For example,
     * month 12 of year Y gives next "1/(Y+1)" and previous "11/Y", and month 1 gives previous
     * "12/(Y-1)". Assigning these fields is what enables the arrow handlers.
     */
    fun setDataPerformance(performanceApiWrapper: PerformanceApiWrapper) {
        listsPerformances.clear()
        listsPerformances.addAll(performanceApiWrapper.performance.performances)
        tvTotalActiveDays.text = "${performanceApiWrapper.performance.meta.total_day_in} day(s)"
        adapter.notifyDataSetChanged()
        val month = performanceApiWrapper.performance.meta.month
        val year = performanceApiWrapper.performance.meta.year
        nextMonthYear = "${month + 1}/$year"
        previousMonthYear = "${month - 1}/$year"
        if (month == 12) {
            nextMonthYear = "1/${year + 1}"
        }
        if (month == 1) {
            previousMonthYear = "12/${year - 1}"
        }

        // Uses the same year * 100 + month comparison as the click handler, so the next arrow is
        // hidden whenever that month would lie after the current one.
        if ((explode(nextMonthYear, "/", 0).toInt() + (explode(
                nextMonthYear,
                "/",
                1
            ).toInt() * 100)) <= (monthNow + (yearNow * 100))
        ) {
            ivNext.visibility = View.VISIBLE
        } else {
            ivNext.visibility = View.GONE
        }

        // The server-provided month name overrides the title set when the request was made.
        val title = "${performanceApiWrapper.performance.meta.month_name} $year"
        tvChartAxisName.text = title

        setChart(performanceApiWrapper.attendances)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked because exactly one permission is requested with this
        // code.
        if (requestCode == REQUEST_CALL_PHONE && (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            callPhoneNumber(member.phone_number)
        }
    }

    companion object {
        const val EXTRA_MEMBER = "EXTRA_MEMBER"
        /**
         * Matched in onRequestPermissionsResult to retry the pending call.
         */
        const val REQUEST_CALL_PHONE = 101
        @JvmStatic
        fun getCallingIntent(activity: Activity, userJson: String = "") =
            Intent(activity, UserDetailActivity::class.java).apply {
                putExtra(EXTRA_MEMBER, userJson)
            }
    }

    /**
     * While loading, the whole content block is hidden and only the loading text is shown.
     */
    override fun startLoading() {
        llContent.visibility = View.GONE
        tv_loading.visibility = View.VISIBLE
    }

    override fun finishLoading() {
        llContent.visibility = View.VISIBLE
        tv_loading.visibility = View.GONE
    }
}
