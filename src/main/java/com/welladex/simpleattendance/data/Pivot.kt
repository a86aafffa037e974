/*
 * Ids joining a user to a swarm and role, all defaulting to zero.
 */
package com.welladex.simpleattendance.data

data class Pivot(
    var id: Int = 0,
    var swarm_id: Int = 0,
    var user_id: Int = 0,
    var role_id: Int = 0
)
