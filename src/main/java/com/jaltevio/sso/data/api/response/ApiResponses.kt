package com.jaltevio.sso.data.api.response

import com.google.gson.annotations.SerializedName

/**
 * The generated SOTT (secure one-time token) and when it expires.
 */
class ApiResponses(
    @SerializedName("Sott") val sott: String?,
    @SerializedName("ExpiryTime") val expiryTime: String?
)
