package com.welladex.simpleattendance.common.utils

import android.app.Activity
import com.afollestad.materialdialogs.MaterialDialog
import com.welladex.simpleattendance.common.constant.Var
import com.welladex.simpleattendance.common.viewmodel.Resource
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Holds no state, so callers build one where they need it.
 */
class Tools {

    /**
     * Shows the failed request's message; the title carries the server's response code when it
     * answered with one.
     */
    fun handleError(activity: Activity, resource: Resource<*>) {
        val title = if (resource.code != null) "Error ${resource.code}" else "Error"
        MaterialDialog(activity)
            .title(text = title)
            .message(text = resource.message.getValue())
            .positiveButton(text = "Ok")
            .show()
    }

    /**
     * Whether a server date falls on today's date here; a text that is no date is not today.
     */
    fun isDateToday(date: String?): Boolean? {
        val day = date?.toDate() ?: return false
        // Only the day is compared, in the device's time zone; Locale.US keeps the digits ASCII.
        val dayFormat = SimpleDateFormat(Var.YYYY_MM_DD, Locale.US)
        return dayFormat.format(day) == dayFormat.format(Date())
    }

    /**
     * Same as the Number extension in Utils.
     */
    fun getNaturalDuration(seconds: Number): String = seconds.getNaturalDuration()

    /**
     * A date as the server takes it, "yyyy-MM-dd", from a 1-based month.
     */
    fun buildDateString(day: Int, month: Int, year: Int): String = "$year-${month.addZero()}-${day.addZero()}"
}
