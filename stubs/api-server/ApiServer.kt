// Stand-in for the app's API server, which can't be had: a small HTTP server on this machine doing
// the work of the five calls that the app makes, over an in-memory store of addresses (per user id)
// and service areas. The tests and the start run it on the port of the app's base_url setting.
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
    val addresses = mutableMapOf<String, MutableList<Address>>()
    val areas = mutableListOf<AreaItem>()

    fun start(port: Int) {
        if (server != null) return
        server = HttpServer.create(InetSocketAddress("localhost", port), 0).apply {
            route("/address/list") { list(read(it, InputAddressList::class.java)) }
            route("/address/delete") { delete(read(it, InputDeleteAddress::class.java)) }
            route("/address/add") { add(read(it, InputAddAddress::class.java)) }
            route("/address/edit") { edit(read(it, InputEditAddress::class.java)) }
            route("/service/locations") {
                if (areas.isEmpty()) ResponseAreas("Fail") else ResponseAreas("success", areas.toList())
            }
            start()
        }
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    @Synchronized
    fun reset() {
        addresses.clear()
        areas.clear()
        nextId = 1
    }

    @Synchronized
    fun list(input: InputAddressList): ResponseAddressList {
        val userId = input.userId ?: return ResponseAddressList("Fail", "User not found")
        return ResponseAddressList("success", data = addresses[userId].orEmpty().toMutableList())
    }

    @Synchronized
    fun add(input: InputAddAddress): ResponseAddAddress {
        if (input.userId == null || input.addressName.isNullOrBlank()) return ResponseAddAddress("Please enter the address", "Fail")
        addresses.getOrPut(input.userId!!) { mutableListOf() } +=
            Address("${nextId++}", input.addressType, input.addressName, input.areaId)
        return ResponseAddAddress("Address added", "success")
    }

    @Synchronized
    fun edit(input: InputEditAddress): ResponseEditAddress {
        val list = addresses[input.userId]
        val index = list?.indexOfFirst { it.id == input.addressId } ?: -1
        if (index < 0) return ResponseEditAddress("Address not found", "Fail")
        if (input.addressName.isNullOrBlank()) return ResponseEditAddress("Please enter the address", "Fail")
        list!![index] = Address(input.addressId, input.addressType, input.addressName, input.areaId)
        return ResponseEditAddress("Address updated", "success")
    }

    @Synchronized
    fun delete(input: InputDeleteAddress): ResponseDeleteAddress =
        if (addresses.values.any { list -> list.removeIf { it.id == input.addressId } })
            ResponseDeleteAddress("Address deleted", "success")
        else ResponseDeleteAddress("Address not found", "Fail")

    private fun <T> read(exchange: com.sun.net.httpserver.HttpExchange, type: Class<T>): T =
        gson.fromJson(exchange.requestBody.reader(), type)

    private fun HttpServer.route(path: String, answer: (com.sun.net.httpserver.HttpExchange) -> Any) =
        createContext(path) { exchange ->
            val body = gson.toJson(answer(exchange)).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
}
