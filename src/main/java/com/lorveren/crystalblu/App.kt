package com.lorveren.crystalblu

import android.app.Application
import android.content.Context

import com.google.firebase.FirebaseApp
import com.lorveren.model.api.ApiService

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The views read App().retrofit and App().sharedPrefs from fresh instances, so both are kept in the
 * companion and set up once the application is created.
 */
class App : Application() {
    val retrofit: ApiService
        get() = api

    val sharedPrefs: SharedPrefs
        get() = prefs

    override fun onCreate() {
        super.onCreate()
        // The default FirebaseApp comes from the google-services settings in strings.xml.
        FirebaseApp.initializeApp(this)
        prefs = SharedPrefs(getSharedPreferences("crystalblu", Context.MODE_PRIVATE))
        api = Retrofit.Builder()
            .baseUrl(getString(R.string.base_url))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    companion object {
        private lateinit var api: ApiService
        private lateinit var prefs: SharedPrefs
    }
}
