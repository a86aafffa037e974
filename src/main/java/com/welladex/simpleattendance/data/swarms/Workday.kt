/*
 * Flags which weekdays are work days for the swarm in swarm_id, as seven Gson-mapped booleans.
 */
package com.welladex.simpleattendance.data.swarms

import com.google.gson.annotations.SerializedName

data class Workday(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("swarm_id")
    val swarm_id: Int = 0,
    @SerializedName("sunday")
    var sunday: Boolean = false,
    @SerializedName("monday")
    var monday: Boolean = true,
    @SerializedName("tuesday")
    var tuesday: Boolean = true,
    @SerializedName("wednesday")
    var wednesday: Boolean = true,
    @SerializedName("thursday")
    var thursday: Boolean = true,
    @SerializedName("friday")
    var friday: Boolean = true,
    @SerializedName("saturday")
    var saturday: Boolean = false,
    @SerializedName("created_at")
    val created_at: String = "",
    @SerializedName("updated_at")
    val updated_at: String = ""
)
