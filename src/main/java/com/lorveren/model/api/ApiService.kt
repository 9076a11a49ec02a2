/*
 * Lists the backend's five calls for Retrofit, which App turns into an implementation rooted at
 * base_url. Gson writes each @Body input as the JSON request and reads the reply into the response
 * class. They are suspend functions, so they must be called from a coroutine.
 */
package com.lorveren.model.api

import com.lorveren.model.api.input.add_address.InputAddAddress
import com.lorveren.model.api.input.address_list.InputAddressList
import com.lorveren.model.api.input.delete_address.InputDeleteAddress
import com.lorveren.model.api.input.edit_address.InputEditAddress
import com.lorveren.model.api.response.add_address.ResponseAddAddress
import com.lorveren.model.api.response.address_list.ResponseAddressList
import com.lorveren.model.api.response.areas.ResponseAreas
import com.lorveren.model.api.response.delete_address.ResponseDeleteAddress
import com.lorveren.model.api.response.edit_address.ResponseEditAddress

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface ApiService {
    @POST("address/list")
    suspend fun addressList(@Body input: InputAddressList): ResponseAddressList

    @POST("address/delete")
    suspend fun deleteAddress(@Body input: InputDeleteAddress): ResponseDeleteAddress

    @POST("address/add")
    suspend fun addAddress(@Body input: InputAddAddress): ResponseAddAddress

    @POST("address/edit")
    suspend fun editAddress(@Body input: InputEditAddress): ResponseEditAddress

    /**
     * The only GET; it sends no body.
     */
    @GET("service/locations")
    suspend fun serviceLocations(): ResponseAreas
}
