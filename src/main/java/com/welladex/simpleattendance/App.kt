/*
 * Serves as the Application object: it records itself in a static holder and sets the default font
 * at startup. Multidex is installed in attachBaseContext, which runs before onCreate. The Dagger
 * graph is built lazily, on the first read of component, with an AppModule that wraps this
 * instance.
 */
package com.welladex.simpleattendance

import android.content.Context
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.welladex.simpleattendance.di.AppComponent
import com.welladex.simpleattendance.di.AppModule
import com.welladex.simpleattendance.di.DaggerAppComponent
import com.welladex.simpleattendance.di.DaggerComponentProvider
import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class App: MultiDexApplication(), DaggerComponentProvider {

    override val component: AppComponent by lazy {
        DaggerAppComponent.builder()
            .appModule(AppModule(this))
            .build()
    }
    override fun onCreate() {
        super.onCreate()
        instance = this
        CalligraphyConfig.initDefault(CalligraphyConfig.Builder()
            .setDefaultFontPath("fonts/Roboto-Regular.ttf")
            .setFontAttrId(R.attr.fontPath)
            .build()
        )
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    private fun setupTimber() {
    }

    /**
     * Assigned in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
     */
    companion object { lateinit var instance: App }


}
