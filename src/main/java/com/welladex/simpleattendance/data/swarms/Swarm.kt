/*
 * Holds a swarm's details, its hives, member users and Workday schedule; all defaults let Swarm()
 * build an empty instance.
 */
package com.welladex.simpleattendance.data.swarms

import com.welladex.simpleattendance.data.Member

data class Swarm(
    var id: Int = 0,
    var name: String = "",
    var description: String = "",
    var photo: String = "",
    var created_at: String = "",
    var updated_at: String = "",
    var hives: ArrayList<Hive> = arrayListOf(),
    var users: ArrayList<Member> = arrayListOf(),
    var workday: Workday = Workday()
)
