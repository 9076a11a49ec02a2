/*
 * Loads service locations in viewModelScope and stores the data in shared prefs only when the
 * status is "success". Any exception is caught, leaving the stored data unchanged.
 */
package com.lorveren.crystalblu.views.home.home_activity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lorveren.crystalblu.App
import kotlinx.coroutines.launch

class HomePageViewModel : ViewModel() {

    fun callServiceDetails() {
        viewModelScope.launch {
            try {
                val response = App().retrofit.serviceLocations()
                if (response.status == "success") {
                    App().sharedPrefs.services_data = response.data
                }
            } catch (e: Exception) {

            }
        }
    }
}
