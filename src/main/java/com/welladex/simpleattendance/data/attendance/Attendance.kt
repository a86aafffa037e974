package com.welladex.simpleattendance.data.attendance

import com.google.gson.annotations.SerializedName
import com.welladex.simpleattendance.common.constant.Var
import com.welladex.simpleattendance.data.User
import com.welladex.simpleattendance.data.swarms.Holiday

/**
 * One attendance of a member: times are yyyy-MM-dd HH:mm:ss, duration is in seconds. A row that
 * stands for a holiday carries it in holiday (id 0 when there is none).
 */
data class Attendance(
    var id: Int = 0,
    var user: User = User(),
    var state_id: Int = Var.STATE_DEFAULT,
    var notes: String = "",
    var in_time: String = "",
    var out_time: String = "",
    @SerializedName("created_at")
    var createdAt: String = "",
    var updated_at: String = "",
    var duration: Double = 0.0,
    var latitude_in: Double = 0.0,
    var longitude_in: Double = 0.0,
    var latitude_out: Double = 0.0,
    var longitude_out: Double = 0.0,
    var holiday: Holiday = Holiday()
)
