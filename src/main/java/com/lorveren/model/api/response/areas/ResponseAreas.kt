package com.lorveren.model.api.response.areas

/** The service-locations response: its data are the service areas. */
data class ResponseAreas(val status: String? = null, val data: List<AreaItem>? = null)

data class AreaItem(val id: String? = null, val areaName: String? = null)
