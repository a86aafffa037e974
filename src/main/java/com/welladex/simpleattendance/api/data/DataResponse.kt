/*
 * Holds a response decoded by Gson: a typed data payload plus a response code, message and error
 * list.
 */
package com.welladex.simpleattendance.api.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DataResponse<T> {
    /**
     * Stays null when the response has no data.
     */
    @Expose
    @SerializedName("data")
    var data:T? = null

    @Expose
    @SerializedName("response_code")
    var responseCode:Int = 0

    @Expose
    @SerializedName("message")
    var message:String = ""

    @Expose
    @SerializedName("errors")
    var errors:List<String> = emptyList()
}
