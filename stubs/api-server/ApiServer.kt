// Stand-in for the app's API server, which can't be had: a small HTTP server on this machine doing the
// app's five calls over an in-memory store of addresses (per user id) and service areas.
package com.lorveren.stubs

import com.google.gson.Gson
import com.lorveren.model.api.input.add_address.InputAddAddress
import com.lorveren.model.api.input.address_list.InputAddressList
import com.lorveren.model.api.input.delete_address.InputDeleteAddress
import com.lorveren.model.api.input.edit_address.InputEditAddress
import com.lorveren.model.api.response.add_address.ResponseAddAddress
import com.lorveren.model.api.response.address_list.Address
import com.lorveren.model.api.response.address_list.ResponseAddressList
import com.lorveren.model.api.response.areas.AreaItem
import com.lorveren.model.api.response.areas.ResponseAreas
import com.lorveren.model.api.response.delete_address.ResponseDeleteAddress
import com.lorveren.model.api.response.edit_address.ResponseEditAddress
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

object ApiServer {
    private val gson = Gson()
    private var server: HttpServer? = null
    private var nextId = 1
    val addresses = mutableMapOf<String?, MutableList<Address>>()
    val areas = mutableListOf<AreaItem>()

    fun start(port: Int) {
        if (server != null) return
        server = HttpServer.create(InetSocketAddress("localhost", port), 0).apply {
            route<InputAddressList>("/address/list") { list(it) }
            route<InputDeleteAddress>("/address/delete") { delete(it) }
            route<InputAddAddress>("/address/add") { add(it) }
            route<InputEditAddress>("/address/edit") { edit(it) }
            route<Any?>("/service/locations") {
                if (areas.isEmpty()) ResponseAreas("Fail") else ResponseAreas("success", areas.toList())
            }
            start()
        }
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    fun reset() {
        addresses.clear()
        areas.clear()
        nextId = 1
    }

    private fun list(input: InputAddressList) =
        if (input.userId == null) ResponseAddressList("Fail", "User not found")
        else ResponseAddressList("success", data = addresses[input.userId].orEmpty().toMutableList())

    fun add(input: InputAddAddress): ResponseAddAddress {
        if (input.userId == null || input.addressName.isNullOrBlank()) return ResponseAddAddress("Please enter the address", "Fail")
        addresses.getOrPut(input.userId) { mutableListOf() } += Address("${nextId++}", input.addressType, input.addressName, input.areaId)
        return ResponseAddAddress("Address added", "success")
    }

    private fun edit(input: InputEditAddress): ResponseEditAddress {
        val list = addresses[input.userId]
        val index = list?.indexOfFirst { it.id == input.addressId } ?: -1
        if (index < 0) return ResponseEditAddress("Address not found", "Fail")
        if (input.addressName.isNullOrBlank()) return ResponseEditAddress("Please enter the address", "Fail")
        list!![index] = Address(input.addressId, input.addressType, input.addressName, input.areaId)
        return ResponseEditAddress("Address updated", "success")
    }

    private fun delete(input: InputDeleteAddress) =
        if (addresses.values.any { list -> list.removeIf { it.id == input.addressId } })
            ResponseDeleteAddress("Address deleted", "success")
        else ResponseDeleteAddress("Address not found", "Fail")

    private inline fun <reified T> HttpServer.route(path: String, crossinline answer: (T) -> Any) =
        createContext(path) { exchange ->
            val body = synchronized(this@ApiServer) {
                gson.toJson(answer(gson.fromJson(exchange.requestBody.reader(), T::class.java)))
            }.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
}
