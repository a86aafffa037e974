package com.welladex.simpleattendance.data.attendance

/**
 * One cell of the month's performance grid: how many of the month's attendances are in a state.
 */
data class PerformanceItem(
    var state_id: Int = 0,
    var name: String = "",
    var total: Int = 0
)
