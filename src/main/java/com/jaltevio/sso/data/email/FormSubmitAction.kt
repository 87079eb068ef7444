/*
 * Sends form values keyed by field name and reports updated user info to the callback; it may
 * throw any Exception.
 */
package com.jaltevio.sso.data.email

import f.f.k.social.FieldValue
import com.jaltevio.sso.data.api.callback.UserInfoUpdateCallback

interface FormSubmitAction {
    @Throws(Exception::class)
    fun execute(fields: Map<String, FieldValue>, callback: UserInfoUpdateCallback)
}
