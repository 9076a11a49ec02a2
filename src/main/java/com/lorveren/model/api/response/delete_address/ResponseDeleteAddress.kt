/*
 * Reply to the delete request; its text is under messages, not message.
 */
package com.lorveren.model.api.response.delete_address

data class ResponseDeleteAddress(val messages: String? = null, val status: String? = null)
