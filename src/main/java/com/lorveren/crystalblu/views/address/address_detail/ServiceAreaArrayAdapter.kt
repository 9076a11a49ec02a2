/*
 * Spinner adapter for service areas that shows each AreaItem's areaName. The closed spinner
 * inflates a fixed layout and writes into its textSpin view. Drop-down rows inflate the layout
 * passed to the constructor. A null list is handed to the base class as an empty list, so the
 * spinner then has no items.
 */
package com.lorveren.crystalblu.views.address.address_detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.lorveren.crystalblu.R
import com.lorveren.model.api.response.areas.AreaItem

class ServiceAreaArrayAdapter(
    context: Context,
    val layout: Int,
    val data: List<AreaItem>?
) :
    ArrayAdapter<AreaItem>(context, layout, data ?: emptyList()) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses the recycled view when there is one. Otherwise it inflates adapter_spinner_camp,
        // whatever layout was passed in.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.adapter_spinner_camp, parent, false)
        val textView: TextView = view.findViewById(R.id.textSpin)
        // Reads the constructor's list directly. This is the same list the base class counts, so
        // the position is within range.
        textView.text = data?.get(position)?.areaName

        return view
    }

    /**
     * Delegates so that drop-down rows get the constructor layout rather than the closed-spinner
     * one.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createViewFromResource(position, convertView, parent)
    }

    // Drop-down rows use the adapter's own layout, whose root is expected to be a TextView
    private fun createViewFromResource(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: TextView = convertView as TextView? ?: LayoutInflater.from(context)
            .inflate(layout, parent, false) as TextView

        view.text = data?.get(position)?.areaName
        return view
    }
}
