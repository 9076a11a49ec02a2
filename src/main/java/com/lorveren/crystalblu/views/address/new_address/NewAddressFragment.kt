/*
 * One form both adds and edits an address. setAddress picks the mode, and onViewCreated fills the
 * spinner from the stored service areas and, when editing, fills the other fields. save sends an
 * add or edit request through the view model, and the two LiveData responses reach onSaved, which
 * pops back or shows a toast.
 */
package com.lorveren.crystalblu.views.address.new_address

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.lorveren.crystalblu.App
import com.lorveren.crystalblu.R
import com.lorveren.crystalblu.views.address.address_detail.AddressDetailsBottomSheetViewModel
import com.lorveren.crystalblu.views.address.address_detail.ServiceAreaArrayAdapter
import com.lorveren.model.api.input.add_address.InputAddAddress
import com.lorveren.model.api.input.edit_address.InputEditAddress
import com.lorveren.model.api.response.address_list.Address
import com.lorveren.model.api.response.areas.AreaItem

import kotlinx.android.synthetic.main.new_address_fragment.view.*

/** The address form: empty for a new address, or filled in with the address to edit. */
class NewAddressFragment : Fragment() {

    private lateinit var viewModel: AddressDetailsBottomSheetViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.new_address_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProvider(this).get(AddressDetailsBottomSheetViewModel::class.java)
        // A new App instance reads the shared store set up by the running application; areas is
        // null when none were stored.
        val areas = App().sharedPrefs.services_data
        with(this.view!!) {
            areaSpinner.adapter = ServiceAreaArrayAdapter(
                requireContext(), android.R.layout.simple_spinner_dropdown_item, areas
            )
            address?.let {
                addressNameEdit.setText(it.addressName)
                // Codes other than HO and OF, such as XX, check Other.
                addressTypeGroup.check(
                    when (it.addressType) {
                        "HO" -> R.id.radioHome
                        "OF" -> R.id.radioOffice
                        else -> R.id.radioOther
                    }
                )
                // Example: areaId a2 in [a1, a2] selects 1; an unknown or null areaId
                // (indexOfFirst gives -1), or no areas at all, selects the first entry.
                areaSpinner.setSelection(areas?.indexOfFirst { area -> area.id == it.areaId }?.coerceAtLeast(0) ?: 0)
            }
            saveAddressButton.setOnClickListener { save() }
        }
        observe()
    }

    private fun save() {
        with(view!!) {
            // No checked button also maps to OT, so editing an XX address saves it as OT.
            val type = when (addressTypeGroup.checkedRadioButtonId) {
                R.id.radioHome -> "HO"
                R.id.radioOffice -> "OF"
                else -> "OT"
            }
            val name = addressNameEdit.text.toString()
            // selectedItem is null when the spinner is empty, which sends a null areaId.
            val areaId = (areaSpinner.selectedItem as AreaItem?)?.id
            val userId = App().sharedPrefs.user_details?.id
            // A stored address sends the edit call with its id; a null one sends the add call.
            address?.let { viewModel.editAddress(InputEditAddress(it.id, userId, type, name, areaId)) }
                ?: viewModel.addAddressApi(InputAddAddress(userId, type, name, areaId))
        }
    }

    private fun observe() {
        viewModel.addAddressResponse.observe(viewLifecycleOwner) {
            onSaved(it.status, it.message, viewModel::clearAddressResponse)
        }
        viewModel.addressEditResponse.observe(viewLifecycleOwner) {
            onSaved(it.status, it.message, viewModel::clearAddressEditResponse)
        }
    }

    /** On "success" the list is shown again and fetches the addresses; "idle" marks a handled response. */
    private fun onSaved(status: String?, message: String?, clear: () -> Unit) {
        // The response is cleared before navigating because LiveData hands its current value to
        // every new observer.
        if (status == "success") {
            clear()
            findNavController().popBackStack()
        } else if (status != "idle") {
            // Any other status, null included, shows the message and is then cleared.
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
            clear()
        }
    }

    companion object {
        /**
         * Static, so it outlives the fragment: every later form uses the last value set until
         * setAddress is called again.
         */
        private var address: Address? = null

        /** The address to edit, or null for a new one. */
        fun setAddress(address: Address?) {
            this.address = address
        }
    }
}
