/*
 * The stored user; the address form sends its id as userId.
 */
package com.lorveren.model.api.response.user_details

data class UserDetails(val id: String? = null)
