/*
 * Body of the delete request; it carries only the address id.
 */
package com.lorveren.model.api.input.delete_address

data class InputDeleteAddress(val addressId: String?)
