/*
 * Pairs a member list with a swarm; both default to empty.
 */
package com.welladex.simpleattendance.data.swarms

import com.welladex.simpleattendance.data.Member

data class SwarmMemberWrapper(
    var members : ArrayList<Member> = arrayListOf(),
    var swarm: Swarm = Swarm()
)
