/*
 * Supplies the app-wide singletons for AppComponent: the application context, a shared
 * OkHttpClient and the Retrofit-backed BaseApi. Dagger builds the client from the injected
 * BaseInterceptor first and then passes it into provideBaseApi, so every API call goes through
 * that interceptor and its timeouts.
 */
package com.welladex.simpleattendance.di

import android.app.Application
import android.content.Context
import com.welladex.simpleattendance.api.BaseApi
import com.welladex.simpleattendance.api.BaseInterceptor
import com.welladex.simpleattendance.api.setting.ActiveServer
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import dagger.Module
import dagger.Provides
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
class AppModule(val application: Application) {
    @Provides
    @Singleton
    fun provideApplicationContext(): Context {
        return application.applicationContext
    }

    //TODO [INFO DI] : Provide BaseApi
    @Provides
    @Singleton
    fun provideBaseApi(okHttpClient: OkHttpClient): BaseApi {
        // The base URL is read from ActiveServer only once, when the singleton BaseApi is first
        // built, and later injections reuse that URL.
        val currentServer = ActiveServer(application)
        val retrofit = Retrofit.Builder()
            .baseUrl(currentServer.getServer())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addCallAdapterFactory(
                RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())
            )
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        return retrofit.create(BaseApi::class.java)
    }


    //TODO [INFO DI] : Provide OkhttpClient
    @Provides
    @Singleton
    fun provideOkhttpClient(baseInterceptor: BaseInterceptor): OkHttpClient {
        val client = OkHttpClient.Builder()
        client.addInterceptor(baseInterceptor)
        // One value is reused for all three timeouts, so write, read and connect each allow ten
        // minutes separately.
        val min = 10L
        client.writeTimeout(min, TimeUnit.MINUTES)
        client.readTimeout(min, TimeUnit.MINUTES)
        client.connectTimeout(min, TimeUnit.MINUTES)
        return client.build()
    }
}
