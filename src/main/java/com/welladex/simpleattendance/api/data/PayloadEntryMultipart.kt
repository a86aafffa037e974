/*
 * One file part of a multipart form: field name, file name and body.
 */
package com.welladex.simpleattendance.api.data

import okhttp3.RequestBody

data class PayloadEntryMultipart(
    var name:String = "",
    var filename:String = "",
    var body: RequestBody
)
