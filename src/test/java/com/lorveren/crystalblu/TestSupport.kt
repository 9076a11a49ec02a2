package com.lorveren.crystalblu

import android.os.Looper
import com.google.firebase.FirebaseApp
import com.lorveren.stubs.ApiServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URI

/** Starts the stub API server on the port of the app's base_url, with an empty store. */
fun startServer() {
    ApiServer.start(URI(RuntimeEnvironment.getApplication().getString(R.string.base_url)).port)
    ApiServer.reset()
}

/** Runs the main looper until the condition holds. */
fun waitFor(condition: () -> Boolean) {
    repeat(999) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}

/** Runs the main looper for a while, for a result that should not come. */
fun settle() {
    repeat(30) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Robolectric doesn't reset Firebase's statics between tests. */
fun resetFirebase() {
    FirebaseApp.clearInstancesForTest()
    Class.forName("com.google.firebase.messaging.TopicsStore").getDeclaredField("topicsStoreWeakReference")
        .apply { isAccessible = true }.set(null, null)
}
