/*
 * Body of the edit request: the add fields plus the address id.
 */
package com.lorveren.model.api.input.edit_address

data class InputEditAddress(
    val addressId: String?,
    val userId: String?,
    val addressType: String?,
    val addressName: String?,
    val areaId: String?
)
