package com.lorveren.crystalblu.views.address

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.lorveren.crystalblu.R

/** Hosts the address screens: the list and the new or edited address form. */
class AddressActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address)
    }

    fun setResultExit(result: Int) {
        setResult(result)
        finish()
    }

    companion object {
        /** The booking total shown under the list, set by the caller before it starts this activity. */
        var PRICED = ""
    }
}
