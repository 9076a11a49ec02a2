/*
 * Body of the list request, naming whose addresses to fetch.
 */
package com.lorveren.model.api.input.address_list

data class InputAddressList(val userId: String?)
