package com.jaltevio.sso.data.email

import f.f.k.social.FieldValue
import f.f.k.social.UserInfo

/**
 * Converts collected values, keyed by field name, into T, and turns a T into a UserInfo.
 */
interface ValueMapper<T> {

    fun fromValues(values: Map<String, FieldValue>): T
    fun toResult(user: T): UserInfo
}
