/*
 * Shows the signed-in user's profile together with one month of attendance performance, as a grid
 * of performance items, a line chart and a history list. onResume fills the profile header,
 * records the current month and year, and requests that month through
 * callApiGetAttendancePerformance. observeVM reacts to the view model's response by switching the
 * loading view, and on success setDataPerformance refills the grid, works out the neighbouring
 * months and hands the attendances to setChart. The previous and next arrows reuse the month/year
 * strings stored by setDataPerformance, so they rely on at least one successful response.
 */
package com.welladex.simpleattendance.presentation.profile.view

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.welladex.simpleattendance.R
import com.welladex.simpleattendance.api.data.Payload
import com.welladex.simpleattendance.common.adapter.RecyclerViewClickListener
import com.welladex.simpleattendance.common.adapter.RecyclerViewTouchListener
import com.welladex.simpleattendance.common.constant.Var
import com.welladex.simpleattendance.common.presentation.BaseFragment
import com.welladex.simpleattendance.common.utils.Tools
import com.welladex.simpleattendance.common.utils.explode
import com.welladex.simpleattendance.common.utils.getNaturalDuration
import com.welladex.simpleattendance.common.viewmodel.Status
import com.welladex.simpleattendance.data.attendance.Attendance
import com.welladex.simpleattendance.data.attendance.PerformanceApiWrapper
import com.welladex.simpleattendance.data.attendance.PerformanceItem
import com.welladex.simpleattendance.di.injector
import com.welladex.simpleattendance.presentation.history.adapter.HistoryAdapter
import com.welladex.simpleattendance.presentation.member.adapter.PerformanceAdapter
import com.welladex.simpleattendance.presentation.reusable.ImageDetailActivity
import com.bumptech.glide.Glide
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import kotlinx.android.synthetic.main.fragment_profile.*
import java.util.Calendar

class ProfileFragment : BaseFragment() {

    /**
     * Built in setRecycleView over listsPerformances; setDataPerformance notifies it after
     * refilling that list.
     */
    lateinit var adapter: PerformanceAdapter
    lateinit var historyAdapter: HistoryAdapter
    /**
     * One-based month and full year, set in onResume; together they are the latest month the next
     * arrow may reach.
     */
    var monthNow = 0
    var yearNow = 0
    /**
     * Month/year strings with an unpadded month, in the same form callApiGetAttendancePerformance
     * parses, set by setDataPerformance.
     */
    lateinit var previousMonthYear: String
    lateinit var nextMonthYear: String
    /**
     * Rebuilt on every setChart call; after the first build it is assigned to the chart's existing
     * data set.
     */
    var chartValues: ArrayList<Entry> = ArrayList()

    /**
     * Both lists are the same instances the adapters hold, so they are cleared and refilled in
     * place, never replaced.
     */
    var listsPerformances: ArrayList<PerformanceItem> = ArrayList()
    var listsAttendees: ArrayList<Attendance> = ArrayList()

    /**
     * Created on first use with the injector's factory and scoped to this fragment.
     */
    private val vm : ProfileViewModel by lazy {
        ViewModelProviders.of(this, injector.profileVM())
            .get(ProfileViewModel::class.java)
    }


    override fun getViewId(): Int = R.layout.fragment_profile
    override fun onFragmentCreated() {
        custom()
    }

    private fun custom() {
        tvMySwarms.setOnClickListener {
            navigate.mySwarm(activity!!)
        }
        tvEdit.setOnClickListener {
            navigate.myProfileEdit(activity!!)
        }
        tvLeave.setOnClickListener {
            createDialogSignout()
        }

        // Reads the installed package's version name for the version label.
        val pInfo = activity!!.packageManager.getPackageInfo(
            activity!!.packageName, 0
        )
        val version = pInfo.versionName

        tv_version.text = "v$version"
        setRecycleView()
        setChart()

        // Months are compared as year*100+month, e.g. next 1/(Y+1) gives (Y+1)*100+1, which
        // exceeds Y*100+12, so the request is skipped.
        ivNext.setOnClickListener {
            val monthNext = explode(nextMonthYear,"/",0).toInt()
            val yearNext = explode(nextMonthYear,"/",1).toInt()

            if ((yearNext*100)+monthNext<=(yearNow*100)+monthNow) callApiGetAttendancePerformance(nextMonthYear)
        }
        // Unlike the next arrow, the previous arrow has no bound and requests whatever month
        // precedes the one shown.
        ivPrevious.setOnClickListener {
            callApiGetAttendancePerformance(previousMonthYear)
        }
    }

    /**
     * Hides the legend, description and both y axes, leaving only the bottom x axis with grid
     * lines.
     */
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
        // With granularity 1 and the integer formatter, labels show the entry positions 0, 1, 2, …
        // that setChart assigns.
        xAxis.granularity=1f
        xAxis.textSize=12f
        xAxis.valueFormatter= object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String = value.toInt().toString()
        }
    }

    /**
     * Expects month/year with a one-based month, which indexes Var.monthFull at month-1. The title
     * set here shows at once and is later replaced by the response's month_name. The raw string
     * goes into the URL after the active swarm id and session id.
     */
    fun callApiGetAttendancePerformance(monthYear: String) {
        val payload = Payload()

        val month= explode(monthYear,"/",0).toInt()
        val year = explode(monthYear,"/",1)

        val monthName =Var.monthFull[month-1]
        val monthString = "$monthName $year"
        tvChartAxisName.text=monthString

        payload.url = "api/v1/attendances/${userSession.activeSwarm.id}/${userSession.session!!.id}/$monthYear"
        vm.getAttendancePerformance(payload)
    }

    private fun setRecycleView() {
        // Two-column staggered grid for performance items.
        adapter= PerformanceAdapter(this.context!!,listsPerformances)
        recycleView.adapter=adapter
        recycleView.layoutManager= StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)


        historyAdapter= HistoryAdapter(activity!!,listsAttendees)
        recycleViewAttendances.adapter=historyAdapter
        recycleViewAttendances.layoutManager= LinearLayoutManager(activity!!)
        recycleViewAttendances.addOnItemTouchListener(RecyclerViewTouchListener(activity!!, recycleViewAttendances, object :
            RecyclerViewClickListener {
            // position indexes listsAttendees, which is the list the history adapter displays, so
            // the clicked row and the serialized attendance match.
            override fun onClick(view: View, position: Int) {
                navigate.attendanceDetail(activity!!,
                    gson.toJson(listsAttendees[position]),
                    gson.toJson(userSession.myAttendance.user.getMember())
                )
            }

            override fun onLongClick(view: View, position: Int) {

            }

        }))
    }

    /**
     * noAutoDismiss makes each button dismiss the dialog itself, and cancelable(false) ignores
     * back presses and outside taps.
     */
    private fun createDialogSignout() {
        MaterialDialog(activity!!)
            .title(null, "Sign Out")
            .message(null, "Are you sure you want to sign out?")
            .negativeButton(null,"Cancel") { it.dismiss() }
            .positiveButton(null,"Yes") {
                logout()
                it.dismiss()
            }.noAutoDismiss().cancelable(false).show()
    }

    /**
     * Runs on every resume, so the view returns to the current month even after navigating to
     * another one. Calendar.MONTH is zero-based, hence the +1.
     */
    override fun onResume() {
        super.onResume()
        setProfile()
        monthNow = Calendar.getInstance().get(Calendar.MONTH)+1
        yearNow = Calendar.getInstance().get(Calendar.YEAR)
        callApiGetAttendancePerformance("$monthNow/$yearNow")
    }

    /**
     * Every field comes from the session; tapping the photo opens ImageDetailActivity with the
     * same photo URL.
     */
    private fun setProfile() {
        tv_name.text = userSession.session!!.fullName
        val username = "@" + userSession.session!!.username
        tv_username.text = username
        tv_email.text = userSession.session!!.email
        tv_phonenumber.text = userSession.session!!.phoneNumber

        Glide.with(this.context!!).applyDefaultRequestOptions(requestOptions).load(userSession.session!!.urlPhoto).into(iv_user)
        iv_user.setOnClickListener {
            val intent = ImageDetailActivity.getCallingIntent(activity!!, userSession.session!!.urlPhoto)
            startActivity(intent)
        }
    }

    override fun observeVM() {
        super.observeVM()
        // Observed with the fragment as lifecycle owner; a null resource is ignored.
        vm.getAttendancePerformResponse.observe(this, Observer {
            it?.let { resource->
                when(resource.status){
                    Status.LOADING->startLoading()
                    Status.SUCCESS->{
                        // The history list shares listsAttendees with setChart, which refills it
                        // in setDataPerformance, so the adapter is notified after it.
                        setDataPerformance(resource.data!!)
                        historyAdapter.notifyDataSetChanged()
                        finishLoading()
                    }
                    Status.ERROR->{
                        finishLoading()
                        Tools().handleError(activity!!,resource)
                    }
                }
            }
        })
    }

    /**
     * Derives neighbours from the response's month, not the requested one. For month 12 of year Y,
     * next becomes 1/(Y+1) and previous 11/Y; for month 1, previous becomes 12/(Y-1). Other months
     * keep the defaults set just below.
     */
    fun setDataPerformance(performanceApiWrapper: PerformanceApiWrapper) {
        listsPerformances.clear()
        listsPerformances.addAll(performanceApiWrapper.performance.performances)
        val totalDayInCount = "${performanceApiWrapper.performance.meta.total_day_in} day(s)"
        tvTotalActiveDays.text=totalDayInCount
        adapter.notifyDataSetChanged()
        val month = performanceApiWrapper.performance.meta.month
        val year = performanceApiWrapper.performance.meta.year

        nextMonthYear= "${month+1}/$year"
        previousMonthYear= "${month-1}/$year"

        if (month==12){
            nextMonthYear="1/${year+1}"
        }
        if (month==1){
            previousMonthYear="12/${year-1}"
        }

        val monthNext = explode(nextMonthYear,"/",0).toInt()
        val yearNext = explode(nextMonthYear,"/",1).toInt()
        // Hides the next arrow once the following month lies after the current month, matching the
        // check in the arrow's click handler.
        if ((yearNext*100)+monthNext<=(yearNow*100)+monthNow) ivNext.visibility=View.VISIBLE else ivNext.visibility=View.GONE

        val monthString = "${performanceApiWrapper.performance.meta.month_name} $year"
        tvChartAxisName.text=monthString
        setChart(performanceApiWrapper.attendances)

    }

    /**
     * Content and loading text are shown one at a time; finishLoading reverses this.
     */
    override fun startLoading(){
        llContent.visibility=View.GONE
        tv_loading.visibility=View.VISIBLE
    }

    override fun finishLoading() {
        llContent.visibility=View.VISIBLE
        tv_loading.visibility=View.GONE
    }

    /**
     * Plots attendances in reverse list order: for [a, b, c] the entries are (0, c), (1, b), (2,
     * a). Each y value is duration divided by 3600, e.g. 5400 gives 1.5, while the total sums raw
     * durations for getNaturalDuration. An empty list gives 0..-1, so no entries and a total of 0.
     */
    fun setChart(newDatas: List<Attendance>) {
        listsAttendees.clear()
        listsAttendees.addAll(newDatas)
        println("lol setChart listAttendees.size: ${listsAttendees.size}")
        chartValues.clear()
        var positionLine = listsAttendees.size-1
        val maxPosition = listsAttendees.size-1
        var totalMonthDuration = 0.0
        // the last attendance in the list is plotted first
        for(position in 0..maxPosition){
            // The post-decrement moves positionLine past this element, so positionLine+1 on the
            // next line points to the same attendance.
            totalMonthDuration += listsAttendees[positionLine--].duration
            chartValues.add(Entry(position.toFloat(),(listsAttendees[positionLine+1].duration/3600.0).toFloat()))
        }

        // The data set is built once; later calls swap values into data set 0 so its colour and
        // text settings stay.
        if (chart.data == null || chart.data.dataSetCount <= 0) {
            val set1 = LineDataSet(chartValues,"Month's performance")
            set1.color = resources.getColor(R.color.colorPrimary)

            val dataSets = ArrayList<ILineDataSet>()
            dataSets.add(set1)

            val data = LineData(dataSets)
            // A text size of 0 keeps per-point value labels from showing.
            data.setValueTextSize(0f)

            data.isHighlightEnabled = false

            chart.data = data
            chart.data.notifyDataChanged()
            chart.notifyDataSetChanged()
            tvTotalWorkingHours.text=getNaturalDuration(totalMonthDuration)
        } else {
            val set1 = chart.data.getDataSetByIndex(0) as LineDataSet
            set1.values = chartValues

            chart.data.notifyDataChanged()
            chart.notifyDataSetChanged()
            tvTotalWorkingHours.text=getNaturalDuration(totalMonthDuration)
        }
    }

    companion object {

        /**
         * Takes no arguments; all state is loaded in onResume.
         */
        fun newInstance(): ProfileFragment {
            return ProfileFragment()
        }
    }


}
