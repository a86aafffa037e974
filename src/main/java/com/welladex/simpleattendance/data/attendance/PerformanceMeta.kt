package com.welladex.simpleattendance.data.attendance

/**
 * Totals of one member's month: days with a check in or duty, and the seconds spent in.
 */
data class PerformanceMeta(
    var month: Int = 0,
    var year: Int = 0,
    var month_name: String = "",
    var total_day_in: Int = 0,
    var total_duration_in: Int = 0
)
