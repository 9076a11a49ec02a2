/*
 * Reply to the add request; its text arrives under the key message.
 */
package com.lorveren.model.api.response.add_address

data class ResponseAddAddress(val message: String? = null, val status: String? = null)
