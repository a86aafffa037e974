package com.welladex.simpleattendance.data.swarms

/**
 * A Wi-Fi network that marks a swarm's place, matched by BSSID. isSelected is only the screen's
 * pick state; every field defaults, so a Hive can be built from a scan result.
 */
data class Hive(
    var id: Int = 0,
    var ssid: String = "",
    var bssid: String = "",
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var isSelected: Boolean = false
)
