package com.lorveren.crystalblu

import android.os.Looper
import com.lorveren.stubs.ApiServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URI

/** Starts the stub API server on the port of the app's base_url, with an empty store. */
fun startServer() {
    ApiServer.start(URI(RuntimeEnvironment.getApplication().getString(R.string.base_url)).port)
    ApiServer.reset()
}

/** Runs the main looper until the condition holds, while the server answers on its own threads. */
fun waitFor(condition: () -> Boolean) {
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}

/** Lets the main looper and the server work for a while, for a result that should not come. */
fun settle() {
    repeat(30) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
