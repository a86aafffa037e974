/*
 * Token response read from JSON by Gson; each field binds to a snake_case key via SerializedName.
 */
package com.welladex.simpleattendance.data

import com.google.gson.annotations.SerializedName

/**
 * Only expiresTimeInMilis is mutable, settable after parsing.
 */
data class Access(
    @SerializedName("token_type"         ) val tokenType: String          = "",
    @SerializedName("expires_in"         ) val expiresIn: Long            = 0,
    @SerializedName("access_token"       ) val accessToken: String        = "",
    @SerializedName("refresh_token"      ) val refreshToken: String       = "",
    @SerializedName("expires_time_in_milis") var expiresTimeInMilis: Long = 0
)
