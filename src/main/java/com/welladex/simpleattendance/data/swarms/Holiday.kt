package com.welladex.simpleattendance.data.swarms

/**
 * A swarm's day off; holiday is the date as yyyy-MM-dd. An id of 0 means no holiday.
 */
data class Holiday(
    var id: Int = 0,
    var name: String = "",
    var description: String = "",
    var holiday: String = ""
)
