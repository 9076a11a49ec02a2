/*
 * Reply to the list request; its text is under messages, and data holds the addresses that the
 * form and SharedPrefs reuse.
 */
package com.lorveren.model.api.response.address_list

data class ResponseAddressList(
    val status: String? = null,
    val messages: String? = null,
    val data: MutableList<Address>? = null
)

data class Address(
    val id: String? = null,
    val addressType: String? = null,
    val addressName: String? = null,
    val areaId: String? = null
)
