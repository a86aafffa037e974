package com.welladex.simpleattendance.common.utils

import com.welladex.simpleattendance.common.constant.Var
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * A null string reads as empty, e.g. a Throwable without a message.
 */
fun String?.getValue(): String = this ?: ""

/**
 * Gson can leave null in a field declared non-null; this gives the default then.
 */
fun <T> retrieve(value: T?, default: T): T = value ?: default

/**
 * The piece at index after splitting on delimiter, or "" when there is none:
 * "3/2024".explode("/", 1) gives "2024".
 */
fun String.explode(delimiter: String, index: Int): String = split(delimiter).getOrElse(index) { "" }

/**
 * The extension and this function share one JVM signature, so one of them needs another name.
 */
@JvmName("explodeText")
fun explode(text: String, delimiter: String, index: Int): String = text.explode(delimiter, index)

/**
 * Seconds as hours, minutes and seconds, e.g. 5430 gives "1h 30m 30s".
 */
fun Number.getNaturalDuration(): String {
    // A fraction is dropped: 59.9 gives 0h 0m 59s.
    val seconds = toLong()
    return "${seconds / 3600}h ${seconds % 3600 / 60}m ${seconds % 60}s"
}

/**
 * Same clash as explodeText, this time with the Number extension.
 */
@JvmName("naturalDurationOf")
fun getNaturalDuration(seconds: Number): String = seconds.getNaturalDuration()

/**
 * The server's dates come as "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss'Z'" (UTC) or
 * "yyyy-MM-dd"; null when the text is none of them.
 */
internal fun String.toDate(): Date? {
    // Longer formats go first. Parsing stops where a format ends, so trying yyyy-MM-dd first would
    // read a date-time as its midnight.
    for (format in listOf(Var.YYYY_MM_DD_HH_MM_SS, Var.YYYY_MM_DD_T_HH_MM_SS_Z, Var.YYYY_MM_DD)) {
        val parser = SimpleDateFormat(format, Locale.US)
        // Non-lenient, so month 13 fails instead of rolling into the next year.
        parser.isLenient = false
        // The quoted Z is only a literal, so UTC has to be set by hand.
        if (format == Var.YYYY_MM_DD_T_HH_MM_SS_Z) parser.timeZone = TimeZone.getTimeZone("UTC")
        val date = parser.parse(this, ParsePosition(0))
        if (date != null) return date
    }
    return null
}

/**
 * A server date shown in format (by default "dd MMM yyyy"); text that is not a date is kept.
 */
fun String.toViewDate(format: String = Var.DD_MMM_YYYY): String {
    val date = toDate() ?: return this
    // Month names follow the device language.
    return SimpleDateFormat(format, Locale.getDefault()).format(date)
}

/**
 * The clock part "HH:mm" of a date-time, "" when the text holds no date.
 */
fun String.getSplits(): String {
    val date = toDate() ?: return ""
    return SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)
}

/**
 * Text of spaces only counts as empty: "  ".replaceEmpty("-") gives "-".
 */
fun String.replaceEmpty(text: String): String = if (isBlank()) text else this

/**
 * Two digits at least, e.g. 7 gives "07".
 */
fun Int.addZero(): String = if (this in 0..9) "0$this" else toString()

/**
 * A Calendar field (e.g. Calendar.HOUR_OF_DAY) of this date-time; of the present moment when the
 * text holds no date, so a picker opens at now.
 */
fun String.getCalendarComponent(field: Int): Int {
    val calendar = Calendar.getInstance()
    toDate()?.let { calendar.time = it }
    return calendar.get(field)
}
