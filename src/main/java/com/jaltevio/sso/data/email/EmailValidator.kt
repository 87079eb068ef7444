/*
 * Checks a value against Android's email address pattern, returning 0 on a match and -1 otherwise;
 * every code maps to the same invalid-email message.
 */
package com.jaltevio.sso.data.email

import android.util.Patterns
import app.sso.SsoStrings
import f.f.k.social.FieldValue

class EmailValidator :
        FieldValidator {
    /**
     * A null value is matched as an empty string, so it fails; the other field values are ignored.
     */
    override fun validate(
            value: String?,
            values: List<FieldValue>
    ) = if (Patterns.EMAIL_ADDRESS.matcher(value.orEmpty()).matches())
        0 else
        -1

    override fun getErrorMessageRes(code: Int) =
            SsoStrings.trinity_mirror_error_invalid_email_address
}
