/*
 * Member profile with its swarm link in Pivot and a selection flag; every property defaults, so
 * Member() yields an empty placeholder.
 */
package com.welladex.simpleattendance.data

import androidx.annotation.Nullable
import com.welladex.simpleattendance.common.constant.Urls

/**
 * urlPhoto is declared in the body, so data-class equals, copy and toString leave it out.
 */
data class Member(
    var id: Int = 0,
    var username: String = "",
    var full_name: String = "",
    var email: String = "",
    var address: String = "",
    var phone_number: String = "",
    var photo: String = "",
    var active: Int = 0,
    var built_in: Int = 0,
    var created_at: String = "",
    var updated_at: String = "",
    var pivot: Pivot = Pivot(),
    @Nullable var isSelected: Boolean = false
) {
    // Always built from the server base URL and the current photo path
    var urlPhoto : String = ""
        get() = Urls.server + photo
        set(value) {
            field = value
        }
}
