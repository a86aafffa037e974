/*
 * Describes one request by method, URL, text parts and file parts, which can be sent as a
 * multipart form or as a string map.
 */
package com.welladex.simpleattendance.api.data

import okhttp3.MultipartBody
import okhttp3.RequestBody

data class Payload(
    val method:Method = Method.POST,
    val payloads:ArrayList<PayloadEntry> = ArrayList(),
    val payloadsMultipart:ArrayList<PayloadEntryMultipart> = ArrayList(),
    var url:String = ""
) {
    /**
     * Builds a new multipart form on each read, with text parts added before file parts.
     */
    val requestBody:RequestBody
        get() {
            val builder = MultipartBody.Builder().setType(MultipartBody.FORM)

            payloads.forEach {
                builder.addFormDataPart(it.key, it.value)
            }

            payloadsMultipart.forEach {
                builder.addFormDataPart(it.name, it.filename, it.body)
            }

            return builder.build()
        }

    /**
     * A later entry with a repeated key overwrites an earlier one, and file parts are left out.
     */
    val maps:Map<String, String>
        get() {
            val requestMap =  HashMap<String, String>()
            payloads.forEach {
                requestMap[it.key] = it.value

            }
            return requestMap
        }
}
