package com.jaltevio.sso.data.email

import androidx.annotation.StringRes
import f.f.k.social.FieldValue

/**
 * Codes from validate are passed back to getErrorMessageRes. 0 means valid, so only non-zero codes
 * need a message.
 */
interface FieldValidator {

    companion object

    /**
     * 0 for valid values
     * For invalid ones, the error code which is used to fetch the error label
     */
    fun validate(value: String?, values: List<FieldValue>): Int


    /**
     * Error label resource for the field
     */
    @StringRes
    fun getErrorMessageRes(code: Int): Int
}
