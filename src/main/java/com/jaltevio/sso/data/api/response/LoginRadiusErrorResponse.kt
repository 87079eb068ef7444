package com.jaltevio.sso.data.api.response

import com.google.gson.annotations.SerializedName

/**
 * The sign-in service's error body: its error code, message and description, and one entry per
 * field the request got wrong.
 */
class LoginRadiusErrorResponse(
    @SerializedName("ErrorCode") val errorCode: Int,
    @SerializedName("Message") val message: String?,
    @SerializedName("Description") val description: String?,
    @SerializedName("Errors") val errors: List<Err>?
) {
    class Err(
        @SerializedName("FieldName") val fieldName: String,
        @SerializedName("ErrorMessage") val errorMessage: String?
    )
}
