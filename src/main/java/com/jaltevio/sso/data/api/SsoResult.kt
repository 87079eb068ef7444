/*
 * Holds either a success value or an SsoError, tagged by a private result type that only the
 * companion factories set: 0 for success, -1 for error. Callers check isSuccess before reading
 * value or ssoError.
 */
package com.jaltevio.sso.data.api

import app.sso.core.SsoError

class SsoResult<T> private constructor(val value: T?, val ssoError: SsoError?, private val resultType: Int) {

    companion object Factory {

    //success case
    fun <T> success(value: T): SsoResult<T> = SsoResult(value, null, 0)

        //error case
    @JvmStatic
    fun <T> error(error: SsoError): SsoResult<T> = SsoResult(null, error, -1)
}

    val isSuccess: Boolean
        get() = resultType >= 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val ssoResult = other as SsoResult<*>?

        return if (resultType != ssoResult!!.resultType) false else if (value != null) value == ssoResult.value else ssoResult.value == null && ssoError == ssoResult.ssoError
    }

    override fun hashCode(): Int {
        var result = if (value != null) value.hashCode() else 0
        result = 31 * result + (ssoError?.hashCode() ?: 0)
        result = 31 * result + resultType
        return result
    }

    override fun toString(): String {
        return "SsoResult{" +
                "value=" + value +
                ", ssoError=" + ssoError +
                ", resultType=" + resultType +
                '}'.toString()
    }
}
