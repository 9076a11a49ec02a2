package com.lorveren.crystalblu

import android.app.Application
import android.content.Context

import com.google.firebase.FirebaseApp
import com.lorveren.model.api.ApiService

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The views read retrofit and sharedPrefs from fresh App() instances, so both live in the companion. */
class App : Application() {
    val retrofit: ApiService get() = api
    val sharedPrefs: SharedPrefs get() = prefs

    override fun onCreate() {
        super.onCreate()
        // From the google-services settings in strings.xml.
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
