/*
 * Runs the address list and delete network calls and publishes their results as LiveData for the
 * fragment. Both calls run in viewModelScope, so they are cancelled when the view model is
 * cleared. Each call posts the server response, or a local "Fail" response with a generic message
 * if the call throws. The clear methods overwrite the stored value with an "idle" status that
 * observers ignore, so a handled result is not delivered again. selectedAddress is only set by
 * callers and is never touched by these methods.
 */
package com.lorveren.crystalblu.views.address.address_list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.lorveren.crystalblu.App
import com.lorveren.model.api.input.address_list.InputAddressList
import com.lorveren.model.api.input.delete_address.InputDeleteAddress
import com.lorveren.model.api.response.address_list.Address
import com.lorveren.model.api.response.address_list.ResponseAddressList
import com.lorveren.model.api.response.delete_address.ResponseDeleteAddress

import kotlinx.coroutines.launch

class AddressListViewModel : ViewModel() {

    /**
     * Only this class can change these values. Observers see them through the read-only properties
     * below.
     */
    private val _addressListResponse = MutableLiveData<ResponseAddressList>()
    private val _addressDeleteResponse = MutableLiveData<ResponseDeleteAddress>()
    val addressListResponse: LiveData<ResponseAddressList> = _addressListResponse
    val addressDeleteResponse: LiveData<ResponseDeleteAddress> = _addressDeleteResponse
    var selectedAddress: Address? = null

    fun clearAddressListResponse() {
        _addressListResponse.value = ResponseAddressList(
            status = "idle"
        )
    }

    fun clearAddressDeleteResponse() {
        _addressDeleteResponse.value = ResponseDeleteAddress(
            status = "idle"
        )
    }

    fun getAddressList(inputAddressList: InputAddressList) {
        viewModelScope.launch {
            try {
                // viewModelScope runs on the main dispatcher, so setting value directly after the
                // suspend call is allowed.
                _addressListResponse.value = App().retrofit.addressList(inputAddressList)
            } catch (e: Exception) {
                // Any exception, such as a network or parse failure, becomes a response that the
                // fragment shows as a toast.
                _addressListResponse.value = ResponseAddressList(
                    messages = "Something went wrong",
                    status = "Fail"
                )
            }
        }
    }

    /**
     * Follows the same success-or-fallback pattern as getAddressList, so the delete observer gets
     * either the server's status or "Fail".
     */
    fun deleteAddress(inputDeleteAddress: InputDeleteAddress) {
        viewModelScope.launch {
            try {
                _addressDeleteResponse.value = App().retrofit.deleteAddress(inputDeleteAddress)
            } catch (e: Exception) {
                _addressDeleteResponse.value = ResponseDeleteAddress(
                    "Something went wrong", "Fail"
                )
            }
        }
    }

}
