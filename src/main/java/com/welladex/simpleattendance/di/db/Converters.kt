/*
 * Room type converters that store a List<String> column as JSON text using Gson and read it back.
 * The two functions are inverses, so a list such as ["a","b"] round-trips unchanged.
 */
package com.welladex.simpleattendance.di.db

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class Converters {
    companion object {

        @JvmStatic
        @TypeConverter
        fun fromString(value: String): List<String> {
            val typeToken = object : TypeToken<List<String>>() {}.type
            return Gson().fromJson<List<String>>(value, typeToken)
        }

        @JvmStatic
        @TypeConverter
        fun fromListString(list: List<String>): String {
            val gson = Gson()
            return gson.toJson(list)
        }
    }
}
