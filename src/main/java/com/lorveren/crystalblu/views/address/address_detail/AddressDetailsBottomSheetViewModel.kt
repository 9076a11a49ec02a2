/*
 * Keeps the results of adding and editing an address as LiveData that a bottom sheet can observe.
 * Each request runs in viewModelScope, and its outcome goes into the matching LiveData: the API
 * response, or a built "Fail" response if the call throws. LiveData replays its latest value to
 * new observers, so the clear methods overwrite it with status "idle".
 */
package com.lorveren.crystalblu.views.address.address_detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.lorveren.crystalblu.App
import com.lorveren.model.api.input.add_address.InputAddAddress
import com.lorveren.model.api.input.edit_address.InputEditAddress
import com.lorveren.model.api.response.add_address.ResponseAddAddress
import com.lorveren.model.api.response.edit_address.ResponseEditAddress

import kotlinx.coroutines.launch

class AddressDetailsBottomSheetViewModel: ViewModel() {
    val addAddressResponse: LiveData<ResponseAddAddress>
        get() = _addAddressResponse
    private val _addAddressResponse = MutableLiveData<ResponseAddAddress>()

    /**
     * Writes through value, so it must be called on the main thread.
     */
    fun clearAddressResponse(){
        _addAddressResponse.value = ResponseAddAddress(status = "idle")
    }


    fun addAddressApi(inputAddAddress: InputAddAddress) {
        viewModelScope.launch {
            try {
                // viewModelScope runs on the main dispatcher, which allows the direct value write
                // once the call returns.
                _addAddressResponse.value = App().retrofit.addAddress(inputAddAddress)

            } catch (e: Exception) {
                // Any exception ends up here and becomes a fixed message with status "Fail". The
                // exception itself is dropped, so observers cannot tell the causes apart.
                _addAddressResponse.value =
                    ResponseAddAddress(message = "Something went wrong", status = "Fail")

            }
        }
    }

    val addressEditResponse: LiveData<ResponseEditAddress>
        get() = _addressEditResponse
    private val _addressEditResponse = MutableLiveData<ResponseEditAddress>()

    fun clearAddressEditResponse(){
        _addressEditResponse.value = ResponseEditAddress(status = "idle")
    }

    /**
     * Same flow as addAddressApi, but for the edit request and its own LiveData.
     */
    fun editAddress(inputEditAddress: InputEditAddress) {
        viewModelScope.launch {
            try {
                _addressEditResponse.value = App().retrofit.editAddress(inputEditAddress)

            } catch (e: Exception) {
                _addressEditResponse.value =
                    ResponseEditAddress(message = "Something went wrong", status = "Fail")

            }
        }
    }
}
