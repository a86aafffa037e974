/*
 * Shows one swarm's monthly attendance per member as a bar chart and a list, and lets the user
 * page through months. The swarm arrives as JSON in the launch intent. onActivityCreated parses
 * it, sets up the views, records the current month and requests that month. Each successful
 * response goes through setDataPerformance, which refills the shared lists, redraws the chart and
 * derives the next and previous month strings used by the arrow buttons. Both the adapter and the
 * chart's label formatter read the same lists, so they stay in step with each response.
 */
package com.welladex.simpleattendance.presentation.reusable.performance.view

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.welladex.simpleattendance.R
import com.welladex.simpleattendance.api.data.Payload
import com.welladex.simpleattendance.common.presentation.BaseActivity
import com.welladex.simpleattendance.common.utils.explode
import com.welladex.simpleattendance.common.utils.toViewDate
import com.welladex.simpleattendance.common.utils.Tools
import com.welladex.simpleattendance.common.viewmodel.Status
import com.welladex.simpleattendance.data.SwarmMemberPerformance
import com.welladex.simpleattendance.data.swarms.Swarm
import com.welladex.simpleattendance.di.getInjector
import com.welladex.simpleattendance.presentation.reusable.performance.PerformanceViewModel
import com.welladex.simpleattendance.presentation.reusable.performance.adapter.MemberDurationAdapter
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import kotlinx.android.synthetic.main.activity_swarm_member_performance.*

import java.util.ArrayList
import java.util.Calendar

class SwarmMemberPerformanceActivity : BaseActivity() {

    companion object {
        /**
         * Intent key whose value is the swarm serialized as JSON; getCallingIntent always sets it,
         * falling back to an empty string.
         */
        val EXTRA_SWARM = "EXTRA_SWARM"
        @JvmStatic
        fun getCallingIntent(
            activity: Activity,
            swarmJson: String = ""
        ): Intent {
            return Intent(activity, SwarmMemberPerformanceActivity::class.java).apply {
                putExtra(EXTRA_SWARM, swarmJson)
            }
        }
    }

    /**
     * Created on first access from the factory the injector supplies, and scoped to this activity.
     */
    private val vm: PerformanceViewModel by lazy {
        ViewModelProviders.of(
            this, getInjector(this).performanceVM()
        ).get(PerformanceViewModel::class.java)
    }

    lateinit var swarm: Swarm
    lateinit var memberDurationAdapter: MemberDurationAdapter
    /**
     * Reused between responses and cleared before each refill, so the chart's existing data set
     * can point at the same list.
     */
    var chartValues: ArrayList<BarEntry> = ArrayList()
    /**
     * Shared by the adapter and the x-axis formatter, so it is changed in place rather than
     * replaced.
     */
    var lists: ArrayList<SwarmMemberPerformance> = arrayListOf()

    /**
     * The order matters: setData needs swarm, and setRecycleView must run before the request,
     * because setDataPerformance uses the lateinit adapter.
     */
    override fun onActivityCreated() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val intentJsonObject = intent.getStringExtra(EXTRA_SWARM)

        // getStringExtra returns null only when the extra is absent; setup then stops after the
        // dialog, leaving swarm uninitialized.
        if (intentJsonObject == null) {
            createDialog("Alert", "Data empty", true)
            return
        }

        swarm = gson.fromJson(intentJsonObject, Swarm::class.java)

        setData()

        // Calendar.MONTH counts from zero, so adding one gives 1 to 12, the same form used in the
        // "month/year" request path.
        monthNow = 1 + Calendar.getInstance().get(Calendar.MONTH)
        yearNow = Calendar.getInstance().get(Calendar.YEAR)

        setRecycleView()

        callApiGetSwarmMemberPerformance("$monthNow/$yearNow")
    }

    override fun getView(): Int {
        return R.layout.activity_swarm_member_performance
    }

    override fun observeVM() {
        super.observeVM()
        // Routes each resource by status: LOADING hides the chart, ERROR hands the resource to
        // Tools, and SUCCESS shows the data before the chart becomes visible again.
        vm.swarmMemberPerformance.observe(this, Observer { response ->
            response?.let { resource ->

                resource.status.let { status ->
                    when (status) {
                        Status.ERROR -> {
                            finishLoading()
                            Tools().handleError(this, resource)
                        }
                        Status.LOADING -> {
                            startLoading()
                        }
                        Status.SUCCESS -> {

                            // Relies on a SUCCESS resource always carrying data; the double-bang
                            // throws if it is null.
                            setDataPerformance(resource.data!!)

                            finishLoading()
                        }
                    }
                }

            }
        })
    }

    /**
     * Both are "month/year" strings with no zero padding, set by setDataPerformance from the first
     * entry of a non-empty response.
     */
    lateinit var nextMonthYear: String
    lateinit var previousMonthYear: String
    /**
     * Today's year and month, used as the upper bound for forward paging.
     */
    var yearNow: Int = 0
    var monthNow: Int = 0

    fun setRecycleView() {
        memberDurationAdapter = MemberDurationAdapter(this, lists)

        recycleView.adapter = memberDurationAdapter

        recycleView.layoutManager = LinearLayoutManager(this).apply {
            setStackFromEnd(true)
            reverseLayout = true
        }
    }

    fun setData() {
        collapsing_toolbar.setExpandedTitleColor(resources.getColor(android.R.color.transparent))

        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowTitleEnabled(false)
        }

        // The name and creation date come from the session's active swarm, while the hive and
        // member counts come from the swarm in the intent.
        tv_name.text = userSession.activeSwarm.name
        tvCreatedAt.text = userSession.activeSwarm.created_at.toViewDate()
        tvTotalHives.text = "${swarm.hives.size} (s)"
        tvTotalMember.text = "${swarm.users.size} (s)"

        //region Chart
        chart.legend.isEnabled = false
        chart.setDrawBarShadow(false)
        chart.setDrawValueAboveBar(true)
        chart.description.isEnabled = false
        chart.setMaxVisibleValueCount(60)
        chart.setDrawGridBackground(false)

        val xAxis = chart.xAxis
        xAxis.run {
            position = XAxis.XAxisPosition.BOTTOM
            setDrawAxisLine(false)
            setDrawGridLines(true)
            setDrawLabels(true)
            granularity = 1f
            textSize = 11f
            textColor = resources.getColor(R.color.md_grey_600)
        }

        // Bars are placed every 10 units on the x axis, one per member
        val xAxisFormatter = object : ValueFormatter() {
            // Bars sit at x = index * 10, so integer division recovers the index; for example, 20f
            // gives 2. An index past the end is caught and yields an empty label.
            override fun getFormattedValue(value: Float): String {
                try {
                    return lists[value.toInt() / 10].member.username
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }

                return ""
            }
        }

        xAxis.valueFormatter = xAxisFormatter

        val leftAxis = chart.axisLeft

        leftAxis.run {
            setDrawLabels(false)
            setDrawAxisLine(false)
            setDrawGridLines(false)
        }

        val rightAxis = chart.axisRight

        rightAxis.run {
            setDrawLabels(false)
            setDrawAxisLine(false)
            setDrawGridLines(false)
        }

        chart.setFitBars(true)
        chart.animateY(1500)
        chart.setPinchZoom(false)
        chart.isScaleEnabled = false
        //endregion

        ivNext.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The next-month request is refused when that month is later than today's month,
                // so future months are never fetched. nextMonthYear is set only after the first
                // non-empty response, so a tap before that does nothing.
                if (!::nextMonthYear.isInitialized) return
                // Packs year and month into one comparable number, year * 100 + month. For
                // example, "3/Y" gives Y*100+3, so any month ordering becomes a plain integer
                // comparison.
                val nextYearMonth =
                    Integer.parseInt(nextMonthYear.explode("/", 1)) * 100 + Integer.parseInt(nextMonthYear.explode("/", 0))
                val yearMonthNow = yearNow * 100 + monthNow

                if (nextYearMonth <= yearMonthNow) {
                    callApiGetSwarmMemberPerformance(nextMonthYear)
                }
            }
        })

        ivPrevious.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (::previousMonthYear.isInitialized) callApiGetSwarmMemberPerformance(previousMonthYear)
            }
        })
    }

    /**
     * The path ends with the month string as given; it needs the session to be present, because
     * the double-bang throws otherwise.
     */
    fun callApiGetSwarmMemberPerformance(monthYear: String) {
        val payload = Payload().apply {
            this.url =
                "api/v1/attendances/performance/all/${swarm.id}/${userSession.session!!.id}/${monthYear}"
        }

        vm.getSwarmPerformance(payload)
    }

    /**
     * Builds two sample entries, each with a duration drawn from 7200 to 36000 and fixed month
     * fields, then feeds them through the normal display path.
     */
    fun setDummyData() {
        startLoading()
        val lists = arrayListOf<SwarmMemberPerformance>()

        for (i in 0..1) {
            val performance = SwarmMemberPerformance()
            val listRandom = (2 * 3600..10 * 3600).shuffled()

            println("lol setDummyData " + i + ": " + listRandom.first())

            performance.meta_performance.total_duration_in = listRandom.first()

            performance.meta_performance.month = 4
            performance.meta_performance.month_name = "April"
            performance.meta_performance.year = 2019

            performance.member.username = "User " + i

            lists.add(performance)
        }

        setDataPerformance(lists)
        finishLoading()
    }

    /**
     * Hides and disables the chart and shows the waiting text; finishLoading reverses exactly
     * these changes.
     */
    override fun startLoading() {
        tvInfo.visibility = View.VISIBLE
        tvInfo.text = "Please wait..."
        chart.visibility = View.GONE
        chart.isEnabled = false
    }

    override fun finishLoading() {
        tvInfo.visibility = View.GONE
        chart.visibility = View.VISIBLE
        chart.isEnabled = true
    }

    /**
     * Updates the adapter first, then the chart, both from the same refilled lists, so bar i and
     * row i describe the same member.
     */
    fun setDataPerformance(newDatas: List<SwarmMemberPerformance>) {
        lists.clear()
        lists.addAll(newDatas)
        memberDurationAdapter.notifyDataSetChanged()

        //region Chart
        chartValues.clear()
        println("lol setDataPerformance lists.size: " + lists.size)

        chart.xAxis.setLabelCount(lists.size, true)

        if (lists.size > 0) {
            var month = lists[0].meta_performance.month
            var year = lists[0].meta_performance.year

            // The previous and next months are first built naively, then corrected at year
            // boundaries: month 12 of year Y gives "1/(Y+1)", and month 1 gives "12/(Y-1)".
            nextMonthYear = "${month + 1}/$year"
            previousMonthYear = "${month - 1}/$year"

            if (month == 12) {
                nextMonthYear = "1/${year + 1}"
            }

            if (month == 1) {
                previousMonthYear = "12/${year - 1}"
            }

            // The same yyyymm comparison as the click handler: the next arrow is shown only when
            // the next month is not later than today's month. For example, in December of Y the
            // next value (Y+1)*100+1 exceeds Y*100+12, so the arrow is hidden.
            val nextYearMonth = Integer.parseInt(nextMonthYear.explode("/", 1)) * 100 + Integer.parseInt(nextMonthYear.explode("/", 0))
            val yearMonthNow = yearNow * 100 + monthNow

            if (nextYearMonth <= yearMonthNow) {
                ivNext.visibility = View.VISIBLE
            } else {
                ivNext.visibility = View.GONE
            }

            // The chart title takes its month name and year from the first entry, which assumes
            // every entry in a response shares one month.
            val monthYearText = "${lists[0].meta_performance.month_name} ${lists[0].meta_performance.year}"
            tvChartAxisName.text = monthYearText
        }

        // Each member becomes one bar, placed ten units apart with its total_duration_in as the
        // height; the formatter depends on this spacing.
        for (i in lists.indices) {
            val chartData = lists[i]

            chartValues.add(
                BarEntry(
                    i * 10f,
                    chartData.meta_performance.total_duration_in.toFloat()
                )
            )
        }

        // After the first response the existing data set is reused, with only its values swapped.
        // The first response builds the data set, with a bar width of 5 that leaves a gap of 5
        // between bars.
        if (chart.data != null && chart.data.dataSetCount > 0) {
            val dataSet = chart.data.getDataSetByIndex(0) as BarDataSet
            dataSet.values = chartValues
            chart.data.notifyDataChanged()
            chart.notifyDataSetChanged()
        } else {
            val barDataSet = BarDataSet(chartValues, "Attendance's Ranking")
            barDataSet.color = resources.getColor(R.color.md_blue_400)

            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(barDataSet)

            val barData = BarData(dataSets)
            // Value text is drawn at size zero, so no numbers appear above the bars.
            barData.setValueTextSize(0f)
            barData.setValueTextColor(resources.getColor(R.color.md_grey_600))
            barData.barWidth = 5f
            barData.isHighlightEnabled = false

            chart.data = barData

            chart.data.notifyDataChanged()
            chart.notifyDataSetChanged()
        }

        chart.setFitBars(true)

        // With more than two members, two is added to the label count that setLabelCount set
        // above; otherwise the count equals the member count.
        if (lists.size > 2) {
            chart.xAxis.labelCount = chart.xAxis.labelCount + 2

        } else {
            chart.xAxis.labelCount = lists.size
        }

        chart.invalidate()
        chart.notifyDataSetChanged()
        chart.data.notifyDataChanged()
        //endregion
    }

    /**
     * The toolbar's up arrow behaves like back and is reported as handled; every other item goes
     * to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }

        return true
    }
}
