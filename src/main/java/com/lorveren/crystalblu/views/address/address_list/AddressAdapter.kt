/*
 * RecyclerView adapter for the address list, with one radio mark for the selected row. Each row
 * shows a label and an icon taken from the addressType code, plus the address name. Taps on the
 * delete, edit or outer area pass the address at the holder's current position to
 * AddressInterface. A tap on the outer area also moves selectedPos and redraws every row so that
 * only one radio stays checked. refreshData swaps the list and puts the selection back on the
 * first row.
 */
package com.lorveren.crystalblu.views.address.address_list

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.lorveren.crystalblu.R
import com.lorveren.model.api.response.address_list.Address

class AddressAdapter(val interfaceAddress: AddressInterface) :
    RecyclerView.Adapter<AddressAdapter.ViewHolder>() {

    /**
     * Nullable: getItemCount reports 0 rows for null, and every lookup uses safe calls.
     */
    var addressList: MutableList<Address>? = mutableListOf()

    /**
     * Starts at 0, so the first address is checked until a row is tapped. refreshData resets it,
     * as the fragment then selects the first address.
     */
    var selectedPos = 0


    /**
     * Inner class, so its listeners can read addressList and selectedPos and call
     * notifyDataSetChanged on the adapter.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headerAddress: TextView = itemView.findViewById(R.id.headerAddress)
        val addressText: TextView = itemView.findViewById(R.id.addressText)
        val imageAddress: ImageView = itemView.findViewById(R.id.imageAddress)
        val deleteAddress: ConstraintLayout = itemView.findViewById(R.id.deleteAddress)
        val editAddress: ConstraintLayout = itemView.findViewById(R.id.editAddress)
        val outerAddress: ConstraintLayout = itemView.findViewById(R.id.constraintLayout5)
        val addressMore: RadioButton = itemView.findViewById(R.id.addressMore)

        /**
         * Listeners are attached once per holder. They read position when clicked, so they follow
         * the row the holder currently shows after recycling.
         */
        init {
            deleteAddress.setOnClickListener {
                interfaceAddress.deleteAddress(addressList?.get(position))
            }

            editAddress.setOnClickListener {
                interfaceAddress.editAddress(addressList?.get(position))
            }

            outerAddress.setOnClickListener {
                // For example, tapping the third row sets selectedPos to 2. The full refresh
                // rebinds every row, which unchecks row 0 and checks row 2, and then the address
                // goes to the interface.
                selectedPos = position
                notifyDataSetChanged()
                interfaceAddress.selectAddress(addressList?.get(position))
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_address_swipe_lay, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return addressList?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null addressType becomes "", which getAddressType maps to "OTHER".
        holder.headerAddress.text =
            getAddressType(addressList?.get(position)?.addressType ?: "")
        holder.addressText.text = addressList?.get(position)?.addressName ?: ""

        // "HO" gives the house icon, "OF" the briefcase, and null or any other code the
        // placeholder.
        holder.imageAddress.setImageResource(getAddressImage(addressList?.get(position)?.addressType))

        // Selection is stored by index, not by address, so after the list changes the mark stays
        // on whatever row now sits at that index.
        holder.addressMore.isChecked = position == selectedPos
    }

    private fun getAddressImage(type: String?): Int {
        return when (type) {
            "HO" -> R.drawable.house_icon
            "OF" -> R.drawable.briefcase_icon
            else -> R.drawable.placeholder_icon
        }
    }

    private fun getAddressType(type: String): String {
        return when (type) {
            "HO" -> "HOME"
            "OF" -> "OFFICE"
            else -> "OTHER"
        }
    }

    /**
     * Keeps the given reference and redraws everything. Resetting to 0 marks the first address, so
     * this matches the caller selecting it.
     */
    fun refreshData(addressList: MutableList<Address>?) {
        Log.e("called", "refresh")
        this.addressList = addressList
        selectedPos = 0
        notifyDataSetChanged()
    }

    /**
     * Implemented by the host screen. Each callback may receive null when the list is null.
     */
    interface AddressInterface {
        fun deleteAddress(address: Address?)

        fun editAddress(address: Address?)

        fun selectAddress(address: Address?)

    }
}
