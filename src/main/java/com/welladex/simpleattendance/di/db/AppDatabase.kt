/*
 * Room database with one table, Example, at schema version 1. Converters handles column types Room
 * cannot store directly, and the schema is not exported to a file.
 */
package com.welladex.simpleattendance.di.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.welladex.simpleattendance.presentation.example.data.Example
import com.welladex.simpleattendance.presentation.example.data.ExampleDao

@Database(entities = [Example::class], version = 1, exportSchema = false)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun exampleDao(): ExampleDao

    companion object {
        /**
         * Name of the database file; a different name refers to a different file.
         */
        const val DB_NAME = "simple_attendance.db"
    }
}
