/*
 * Shows the user's saved addresses, lets them add, edit, delete or pick one, and hands the pick
 * back to the hosting AddressActivity. On view creation it sets up the adapter and buttons, starts
 * observing the view model's two LiveData results, then asks for the list for the user id in
 * shared preferences. Each result other than "idle" is handled once and then reset to "idle"
 * through the view model. A successful delete leads to a fresh list request rather than a local
 * change to the adapter.
 */
package com.lorveren.crystalblu.views.address.address_list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import com.lorveren.crystalblu.App
import com.lorveren.crystalblu.R
import com.lorveren.crystalblu.views.address.AddressActivity
import com.lorveren.crystalblu.views.address.new_address.NewAddressFragment
import com.lorveren.model.api.input.address_list.InputAddressList
import com.lorveren.model.api.input.delete_address.InputDeleteAddress
import com.lorveren.model.api.response.address_list.Address
import com.lorveren.model.api.response.address_list.ResponseAddressList
import com.lorveren.model.api.response.delete_address.ResponseDeleteAddress

import kotlinx.android.synthetic.main.address_list_fragment.view.*

class AddressListFragment : Fragment(), AddressAdapter.AddressInterface {

    // Scoped to this fragment, so it and its selectedAddress outlive recreation of the fragment's
    // view.
    private lateinit var viewModel: AddressListViewModel
    lateinit var addressAdapter: AddressAdapter
    lateinit var parent: AddressActivity

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.address_list_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProvider(this).get(AddressListViewModel::class.java)
        // The host must be AddressActivity, otherwise this cast throws ClassCastException.
        parent = activity as AddressActivity
        with(this.view!!) {
            addressRecycler.layoutManager = LinearLayoutManager(requireContext())
            addressAdapter = AddressAdapter(this@AddressListFragment)
            addressRecycler.adapter = addressAdapter
        }
        clicks()
        observe()
        this.view!!.totalValueBottom.text = AddressActivity.PRICED
        // If user_details is null, the request is sent with a null id.
        viewModel.getAddressList(InputAddressList(App().sharedPrefs.user_details?.id))
    }

    private fun observe() {
        viewModel.addressListResponse.observe(viewLifecycleOwner, object : Observer<ResponseAddressList> {
            override fun onChanged(list: ResponseAddressList) {
                // "idle" is the reset value the view model posts. Any other status, such as the
                // view model's own "Fail", shows the message.
                if (list.status == "success") {
                    addressAdapter.refreshData(list.data)
                    // The first address is pre-selected. A null or empty list clears the selection.
                    viewModel.selectedAddress = list.data?.firstOrNull()
                    // LiveData hands its last value to every new observer, so without this reset a
                    // recreated view would refresh or toast again for a result that was already
                    // handled.
                    viewModel.clearAddressListResponse()
                } else if (list.status != "idle") {
                    Toast.makeText(requireContext(), list.messages, Toast.LENGTH_SHORT).show()
                    viewModel.clearAddressListResponse()
                }
            }
        })
        viewModel.addressDeleteResponse.observe(viewLifecycleOwner, object : Observer<ResponseDeleteAddress> {
            override fun onChanged(response: ResponseDeleteAddress) {
                if (response.status == "success") {
                    // Reloads the whole list, and the list observer then selects the first address
                    // again, which replaces any earlier pick.
                    viewModel.getAddressList(InputAddressList(App().sharedPrefs.user_details?.id))
                    viewModel.clearAddressDeleteResponse()
                } else if (response.status != "idle") {
                    Toast.makeText(requireContext(), response.messages, Toast.LENGTH_SHORT).show()
                    viewModel.clearAddressDeleteResponse()
                }
            }
        })
    }

    private fun clicks() {
        with(view!!) {
            newAddressButton.setOnClickListener {
                // Clears the address stored in NewAddressFragment so the form opens empty instead
                // of showing the last edited address.
                NewAddressFragment.setAddress(null)
                findNavController().navigate(R.id.action_addressListFragment_to_newAddressFragment)
            }
            nextButtonBooking.setOnClickListener {
                // Stays null until a list loads with at least one entry, or after an empty list is
                // returned.
                if (viewModel.selectedAddress != null) {
                    App().sharedPrefs.selected_address = viewModel.selectedAddress
                    // The choice is saved to shared prefs before the activity is told to exit with
                    // result code 1.
                    this@AddressListFragment.parent.setResultExit(1)
                } else
                    Toast.makeText(requireContext(), "Please select an address", Toast.LENGTH_SHORT)
                        .show()
            }
        }
    }

    override fun editAddress(address: Address?) {
        NewAddressFragment.setAddress(address)
        findNavController().navigate(R.id.action_addressListFragment_to_newAddressFragment)
    }

    override fun deleteAddress(address: Address?) {
        // A null address sends a request with a null id.
        viewModel.deleteAddress(InputDeleteAddress(address?.id))
    }

    override fun selectAddress(address: Address?) {
        // The pick is kept only in the view model until the next button saves it.
        viewModel.selectedAddress = address
    }

}
