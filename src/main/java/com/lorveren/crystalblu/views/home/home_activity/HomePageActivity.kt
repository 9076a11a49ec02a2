/*
 * Sets up the home screen: it binds the bottom navigation bar to the navHostMain controller,
 * subscribes to the "offerCB" messaging topic and asks HomePageViewModel to load service details.
 * On every resume it reapplies Remote Config settings and defaults, then fetches and activates. If
 * the remote "version_android" is above the installed version code, it shows an update dialog,
 * which cannot be skipped when "state_android" is "critical". The dialog's update button goes
 * through openAppOnPlayStore to openURI, which starts the store intent only when some activity can
 * handle it.
 */
package com.lorveren.crystalblu.views.home.home_activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController
import com.lorveren.crystalblu.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings

class HomePageActivity : AppCompatActivity() {
    lateinit var viewModel: HomePageViewModel
    lateinit var remoteConfig: FirebaseRemoteConfig


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_homepage)
        FirebaseMessaging.getInstance().subscribeToTopic("offerCB")
        viewModel = ViewModelProvider(this).get(HomePageViewModel::class.java)

        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        bottomNavigationView.setupWithNavController(findNavController(R.id.navHostMain))

        viewModel.callServiceDetails()

        // The bar stays visible only on the four top-level destinations listed here; any other
        // destination hides it.
        findNavController(R.id.navHostMain).addOnDestinationChangedListener { controller, destination, arguments ->
            when (destination.id) {
                R.id.homeFragment -> {
                    findViewById<BottomNavigationView>(R.id.bottomNavigationView).visibility =
                        View.VISIBLE
                }
                R.id.jobFragment -> {
                    findViewById<BottomNavigationView>(R.id.bottomNavigationView).visibility =
                        View.VISIBLE
                }
                R.id.moreFragment -> {
                    findViewById<BottomNavigationView>(R.id.bottomNavigationView).visibility =
                        View.VISIBLE
                }
                R.id.supportFragment -> {
                    findViewById<BottomNavigationView>(R.id.bottomNavigationView).visibility =
                        View.VISIBLE
                }

                else -> {
                    findViewById<BottomNavigationView>(R.id.bottomNavigationView).visibility =
                        View.GONE
                }
            }

        }


    }


    /**
     * Runs from onResume, so settings and defaults are applied again on each resume before
     * fetching. A zero minimum interval sends every fetch to the server instead of reusing cached
     * values.
     */
    private fun firebaseRemoteConfig() {
        remoteConfig = Firebase.remoteConfig
        val configSettings = remoteConfigSettings {
            minimumFetchIntervalInSeconds = 0
        }
        remoteConfig.setConfigSettingsAsync(configSettings)
        // These defaults apply when nothing has been fetched. With version 0, no update is offered
        // for any non-negative installed version code.
        val defaults: MutableMap<String, Any?> = LinkedHashMap()
        defaults["state_android"] = "normal"
        defaults["version_android"] = 0
        remoteConfig.setDefaultsAsync(defaults)
        fetchConfig()
    }

    private fun fetchConfig() {
        // Passing the activity scopes the listener to its lifecycle, so the result is not
        // delivered after the activity stops.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this) { task ->
            if (task.isSuccessful) {
                Log.e("result version", remoteConfig.getString("version_android"))
                Log.e("result state", remoteConfig.getString("state_android"))
                Log.e("Test", "packageName: " + applicationContext.packageName + " ")

                // Offer an update when the installed version code is below the remote one
                try {
                    // Example: installed 12 and remote "15" with state "critical" calls
                    // onUpdateNeeded(true), while remote "12" shows nothing. A non-numeric value
                    // makes toInt throw, which is caught below, so no dialog appears.
                    if (remoteConfig.getString("version_android") != "") {
                        val pInfo: PackageInfo =
                            applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0)
                        val versionCode: Int = pInfo.versionCode
                        if (versionCode < remoteConfig.getString("version_android").toInt()) {
                            if (remoteConfig.getString("state_android") == "critical") {
                                onUpdateNeeded(true)
                            } else {
                                onUpdateNeeded(false)
                            }
                        }
                    }


                } catch (e: Exception) {
                }

            }
        }
    }

    /**
     * The dialog cannot be cancelled by back or outside taps. A critical update has only the
     * update button, while a non-critical one also gets "later".
     */
    private fun onUpdateNeeded(criticalUpdate: Boolean) {
        val builder = AlertDialog.Builder(this)
            .setTitle("New Update")
            .setCancelable(false)
            .setMessage(if(criticalUpdate) "Please update Crystalblue application to continue.." else "A new version is found on Play store, please update for better usage.")
            .setPositiveButton("update") { dialog, which ->
                openAppOnPlayStore(this@HomePageActivity,applicationContext.packageName)
            }

        if (!criticalUpdate) {
            builder.setNegativeButton("later") { dialog, which ->
                dialog?.dismiss()
            }
        }
        builder.create().show()
    }

    /**
     * A null package name falls back to the context's own package.
     */
    fun openAppOnPlayStore(ctx: Context, package_name: String?) {
        openURI(ctx, Uri.parse("market://details?id=${package_name ?: ctx.packageName}"), "Play Store not found in your device")
    }

    fun openURI(ctx: Context, uri: Uri, error_msg: String?) {
        val i = Intent(Intent.ACTION_VIEW, uri)
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // NEW_TASK opens the store in its own task, and NO_HISTORY keeps it out of the back stack
        // once the user leaves it.
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        // Checking for a handler first avoids the exception startActivity throws when no app
        // resolves a market URI. Otherwise a toast is shown, but only when a message is given.
        if(ctx.packageManager.queryIntentActivities(i, 0).size > 0) ctx.startActivity(i)
        else{
            if(error_msg != null) Toast.makeText(this@HomePageActivity, error_msg, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Because the check repeats on each resume, returning from the store without updating
        // brings the dialog back.
        firebaseRemoteConfig()
    }


}
