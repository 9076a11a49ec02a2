/*
 * Body of the add request; Gson sends each field under its own name.
 */
package com.lorveren.model.api.input.add_address

data class InputAddAddress(
    val userId: String?,
    val addressType: String?,
    val addressName: String?,
    val areaId: String?
)
