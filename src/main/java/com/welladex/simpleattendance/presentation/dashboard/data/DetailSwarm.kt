/*
 * Pairs one Swarm with its Hive list for Gson under "swarm" and "hives"; a missing key keeps the
 * Swarm() or empty-list default.
 */
package com.welladex.simpleattendance.presentation.dashboard.data

import com.welladex.simpleattendance.data.swarms.Hive
import com.welladex.simpleattendance.data.swarms.Swarm
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class DetailSwarm(
        @SerializedName("swarm") var swarm:Swarm = Swarm(),
        @SerializedName("hives") var hives:ArrayList<Hive> = arrayListOf()
)
