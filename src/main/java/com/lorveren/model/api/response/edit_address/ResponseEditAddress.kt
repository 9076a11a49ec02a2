/*
 * Reply to the edit request, with the same fields as the add reply.
 */
package com.lorveren.model.api.response.edit_address

data class ResponseEditAddress(val message: String? = null, val status: String? = null)
