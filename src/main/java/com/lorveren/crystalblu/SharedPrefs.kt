/*
 * Keeps the user, the chosen address and the service areas as Gson JSON text under their own keys;
 * each read decodes a new object, so changes to it persist only when it is assigned back.
 */
package com.lorveren.crystalblu

import android.content.SharedPreferences

import com.google.gson.Gson
import com.lorveren.model.api.response.address_list.Address
import com.lorveren.model.api.response.areas.AreaItem
import com.lorveren.model.api.response.user_details.UserDetails

/** The app's stored values, each kept as JSON under its own name. */
class SharedPrefs(private val prefs: SharedPreferences) {
    private val gson = Gson()

    var user_details: UserDetails?
        get() = gson.fromJson(prefs.getString("user_details", null), UserDetails::class.java)
        set(value) = put("user_details", value)

    var selected_address: Address?
        get() = gson.fromJson(prefs.getString("selected_address", null), Address::class.java)
        set(value) = put("selected_address", value)

    /** The service areas from the service-locations call. */
    var services_data: List<AreaItem>?
        get() = gson.fromJson(prefs.getString("services_data", null), Array<AreaItem>::class.java)?.toList()
        set(value) = put("services_data", value)

    /**
     * apply() updates the in-memory values at once, so a read right after a set sees the new
     * value; null is saved as JSON null, which reads back as null.
     */
    private fun put(key: String, value: Any?) = prefs.edit().putString(key, gson.toJson(value)).apply()
}
