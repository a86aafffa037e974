/*
 * Pairs a member with its performance metadata, both defaulting to empty instances.
 */
package com.welladex.simpleattendance.data

import com.welladex.simpleattendance.data.attendance.PerformanceMeta

data class SwarmMemberPerformance(
    val meta_performance: PerformanceMeta = PerformanceMeta(),
    val member: Member = Member(),
)
