package com.welladex.simpleattendance.data.attendance

/**
 * A member's month: the grid items and totals in performance, and the month's attendances,
 * holidays among them.
 */
data class PerformanceApiWrapper(
    var performance: Performance = Performance(),
    var attendances: ArrayList<Attendance> = arrayListOf()
)

/**
 * Holds the per-state grid items plus the month's totals, nested as in the JSON.
 */
data class Performance(
    var performances: ArrayList<PerformanceItem> = arrayListOf(),
    var meta: PerformanceMeta = PerformanceMeta()
)
