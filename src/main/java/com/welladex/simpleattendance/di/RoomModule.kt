/*
 * Builds the Room AppDatabase and exposes it as a singleton, along with its ExampleDao. The DAO
 * provider receives the database from Dagger, so it gets this same instance.
 */
package com.welladex.simpleattendance.di

import android.app.Application
import androidx.room.Room
import com.welladex.simpleattendance.di.db.AppDatabase
import com.welladex.simpleattendance.presentation.example.data.ExampleDao
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class RoomModule(mApplication: Application) {

    /**
     * The database is built when the module is constructed, not on first injection.
     */
    private val appDatabase: AppDatabase =
        Room.databaseBuilder(mApplication, AppDatabase::class.java, AppDatabase.DB_NAME)
            .build()

    @Provides
    @Singleton
    internal fun providesRoomDatabase(): AppDatabase {
        return appDatabase
    }

    @Provides
    @Singleton
    internal fun providesExampleDao(appDatabase: AppDatabase): ExampleDao {
        return appDatabase.exampleDao()
    }
}
