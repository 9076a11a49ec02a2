/*
 * Renders one screen to a PNG. It seeds user u1 with two addresses and a total, then launches
 * AddressActivity when the system property screen is address and HomePageActivity otherwise. After
 * letting the screen settle, it draws the window into a bitmap written under target. Native
 * graphics and the fixed w360dp-h640dp qualifier give real pixels at a set size.
 */
package com.lorveren.crystalblu

import android.graphics.*
import com.lorveren.crystalblu.views.address.AddressActivity
import com.lorveren.crystalblu.views.home.home_activity.HomePageActivity
import com.lorveren.model.api.input.add_address.InputAddAddress
import com.lorveren.model.api.response.user_details.UserDetails
import com.lorveren.stubs.ApiServer
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.annotation.*
import java.io.File

/** The start (README): the host's part, with two addresses on the stub API server as input. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class StartApp {
    @Test
    fun start() {
        startServer()
        App().sharedPrefs.user_details = UserDetails("u1")
        ApiServer.add(InputAddAddress("u1", "HO", "12 Main St", null))
        ApiServer.add(InputAddAddress("u1", "OF", "Tower 3, Harbour Road", null))
        AddressActivity.PRICED = "Total: Rs 500"
        val screen = if (System.getProperty("screen") == "address") AddressActivity::class.java else HomePageActivity::class.java
        val view = Robolectric.buildActivity(screen).setup().get().window.decorView
        settle()
        // The decor view has its laid-out size here; a zero size would make createBitmap throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/${screen.simpleName}.png").absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture of the screen: $file")
    }
}
