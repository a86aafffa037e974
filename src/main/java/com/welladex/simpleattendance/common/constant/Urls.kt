/*
 * Holds the two built-in base servers and the relative API paths that are joined onto them.
 * Var.useServerDevelop picks the default that ActiveServer uses when nothing is stored, while
 * server reads the stored choice through a new ActiveServer on each access.
 */
package com.welladex.simpleattendance.common.constant

import com.welladex.simpleattendance.App
import com.welladex.simpleattendance.api.setting.ActiveServer

object Urls {

    val SERVER_DEVELOP = "http://203.0.113.10:8371/"
    val SERVER_PRODUCTION = "http://production.example:9922/"

    fun getServer() = if (Var.useServerDevelop) SERVER_DEVELOP else SERVER_PRODUCTION
    val server: String @JvmName("activeServer") get() = ActiveServer(App.instance).getServer()

    const val api = "api/v1/"
    const val signup = "${api}auth/signup"
    const val signin = "${api}auth/signin"
    const val refreshToken = "${api}auth/refresh"
    const val swarms = "${api}swarms"
    const val hives = "${api}hives"
    const val atendees = "${api}attendances"
    const val holiday = "${api}holiday"
    const val users = "${api}users"
    const val swarms_member = "${api}swarm-members"
}
