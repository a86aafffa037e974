/*
 * Room DAO for the example table: list every row, insert or delete one, or empty the table.
 */
package com.welladex.simpleattendance.presentation.example.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface ExampleDao {
    @Query("select * from example")
    fun getAll(): List<Example>

    @Insert
    fun upsert(example: Example)

    @Delete
    fun delete(example: Example)

    @Query("DELETE FROM example")
    fun clear()
}
