package com.welladex.simpleattendance.data

import com.google.gson.annotations.SerializedName
import com.welladex.simpleattendance.common.constant.Urls

/**
 * The signed-in user as the server sends it, with its token in access. JSON keys match Member's,
 * so the same JSON reads as a Member too.
 */
data class User(
    @SerializedName("id"          ) var id: Int            = 0,
    @SerializedName("username"    ) var username: String   = "",
    @SerializedName("full_name"   ) var fullName: String   = "",
    @SerializedName("email"       ) var email: String      = "",
    @SerializedName("phone_number") var phoneNumber: String = "",
    @SerializedName("photo"       ) var photo: String      = "",
    @SerializedName("access"      ) var access: Access     = Access()
) {
    // Built from the active server and the current photo path; no backing field, so not sent.
    val urlPhoto: String
        get() = Urls.server + photo

    /**
     * Gives the same profile as a Member. Access is not copied, so the token stays with the User.
     */
    fun getMember(): Member = Member(
        id = id,
        username = username,
        full_name = fullName,
        email = email,
        phone_number = phoneNumber,
        photo = photo
    )
}
