/*
 * One text field of a request, sent as a form part or a map entry.
 */
package com.welladex.simpleattendance.api.data

data class PayloadEntry(
    val key:String = "",
    val value:String = ""
)
