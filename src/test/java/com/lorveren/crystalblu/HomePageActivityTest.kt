/*
 * Checks HomePageActivity under Robolectric: bottom-bar navigation, keeping the service areas
 * fetched at launch, the Firebase topic subscription and the update dialog. Remote-config values
 * come from FirebaseRemoteConfig.publish before each launch. setUp publishes an empty map and
 * starts ApiServer with no addresses or areas.
 */
package com.lorveren.crystalblu

import android.content.DialogInterface.*
import android.content.Intent
import android.content.pm.*
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.navigation.findNavController
import androidx.navigation.fragment.FragmentNavigator
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lorveren.crystalblu.views.home.home_activity.HomePageActivity
import com.lorveren.model.api.response.areas.AreaItem
import com.lorveren.stubs.ApiServer
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class HomePageActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        startServer()
        FirebaseRemoteConfig.publish(emptyMap())
    }

    @After
    fun tearDown() = resetFirebase()

    private fun launch() = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()

    @Test
    fun tabsShowTheirDestinationAndTheBarOnlyOnThem() {
        val activity = launch()
        val bar = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!
        val controller = activity.findNavController(R.id.navHostMain)
        assertEquals(4, bar.menu.size())
        for (tab in listOf(R.id.jobFragment, R.id.moreFragment, R.id.supportFragment, R.id.homeFragment)) {
            bar.selectedItemId = tab
            assertEquals(tab, controller.currentDestination!!.id)
            assertEquals(View.VISIBLE, bar.visibility)
        }
        // A destination outside the tabs, added at run time, is where the bar should hide.
        controller.graph.addDestination(FragmentNavigator.Destination(controller.navigatorProvider).apply {
            id = 1
            className = "androidx.fragment.app.Fragment"
        })
        controller.navigate(1)
        assertEquals(View.GONE, bar.visibility)
    }

    @Test
    fun serviceDetailsAreStoredOnSuccessOnly() {
        App().sharedPrefs.services_data = listOf(AreaItem("old", "Old"))
        launch() // the server has no areas: "Fail"
        settle()
        // A Fail reply and then a refused connection should both leave the stored areas as they
        // were.
        ApiServer.stop()
        launch()
        settle()
        assertEquals("old", App().sharedPrefs.services_data!![0].id)
        // startServer clears the areas again, so one is added after it; the wait then needs the
        // stored copy to equal that list.
        startServer()
        ApiServer.areas += AreaItem("a1", "Downtown")
        launch()
        waitFor { App().sharedPrefs.services_data == ApiServer.areas }
    }

    @Test
    fun subscribesToTheOffersTopic() {
        launch()
        val topics = app.getSharedPreferences("com.google.android.gms.appid", 0)
        // Firebase Messaging queues topic operations in these preferences; the wait ends once the
        // entry for offerCB is there.
        waitFor { topics.getString("topic_operation_queue", "")!!.contains("S!offerCB") }
    }

    // Resets the recorded dialogs first, so the result is null unless this launch shows one.
    private fun updateDialog(version: String, state: String): AlertDialog? {
        ShadowDialog.reset()
        FirebaseRemoteConfig.publish(mapOf("version_android" to version, "state_android" to state))
        launch()
        settle()
        return ShadowDialog.getLatestDialog() as AlertDialog?
    }

    @Test
    fun updateDialogShowsForANewerVersionOnly() {
        val critical = updateDialog("2", "critical")!!
        // A critical update hides the dismiss button and cannot be cancelled.
        assertEquals(View.GONE, critical.getButton(BUTTON_NEGATIVE).visibility)
        assertFalse(shadowOf(critical).isCancelable)
        assertEquals(View.VISIBLE, updateDialog("2", "normal")!!.getButton(BUTTON_NEGATIVE).visibility)
        // 1, an empty version and a non-numeric version all show no dialog.
        for (version in listOf("1", "", "two")) assertNull(updateDialog(version, "critical"))
    }

    @Test
    fun updateButtonOpensTheStoreOrSaysItIsMissing() {
        updateDialog("2", "normal")!!.getButton(BUTTON_POSITIVE).performClick()
        settle()
        // With nothing to handle the store link, the app shows this toast.
        assertEquals("Play Store not found in your device", ShadowToast.getTextOfLatestToast())
        // Registering an activity for the market link lets the second click start it.
        val store = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lorveren.crystalblu"))
        shadowOf(app.packageManager).addResolveInfoForIntent(store, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "store"; name = "Store" }
        })
        updateDialog("2", "normal")!!.getButton(BUTTON_POSITIVE).performClick()
        settle()
        assertEquals(store.data, shadowOf(app).nextStartedActivity.data)
    }
}
