// Stand-in for Firebase Remote Config, which is not served and talks only to Google's server: what the
// app calls. The values that a console would publish come only from a test's or the start's publish().
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfig private constructor() {
    private var defaults: Map<String, Any?> = emptyMap()
    private var active: Map<String, String> = emptyMap()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> = Tasks.forResult(null)

    fun setDefaultsAsync(defaults: Map<String, Any?>): Task<Void?> {
        this.defaults = defaults.toMap()
        return Tasks.forResult(null)
    }

    /** Makes the published values active; the result tells whether they changed. */
    fun fetchAndActivate(): Task<Boolean> {
        val changed = active != published
        active = published.toMap()
        return Tasks.forResult(changed)
    }

    fun getString(key: String): String = active[key] ?: defaults[key]?.toString() ?: ""

    companion object {
        private val published = mutableMapOf<String, String>()
        private val instance = FirebaseRemoteConfig()

        fun getInstance(): FirebaseRemoteConfig = instance

        /** What a console would publish, in place of what it published before. */
        fun publish(values: Map<String, String>) {
            published.clear()
            published.putAll(values)
        }
    }
}

/** Every fetch reads the published values, so the settings change nothing. */
class FirebaseRemoteConfigSettings {
    class Builder {
        var minimumFetchIntervalInSeconds = 43200L

        fun build() = FirebaseRemoteConfigSettings()
    }
}
