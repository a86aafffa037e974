/*
 * Row of the Room table "example", also mapped by Gson under the same names; name is the primary
 * key, so each row needs a distinct name.
 */
package com.welladex.simpleattendance.presentation.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Entity(tableName = "example")
data class Example(
        @PrimaryKey
        @Expose
        @SerializedName("name")
        var name: String = "",
        @Expose
        @SerializedName("value")
        var value: String = "",
        @Expose
        @SerializedName("total")
        var total: Int = 0
)
