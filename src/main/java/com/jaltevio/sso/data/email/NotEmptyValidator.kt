/*
 * Returns -1 for null or empty input and 0 otherwise; whitespace such as "  " passes, and every
 * code gets the same message.
 */
package com.jaltevio.sso.data.email

import android.text.TextUtils
import androidx.annotation.StringRes
import app.sso.SsoStrings
import f.f.k.social.FieldValue

internal class NotEmptyValidator : FieldValidator {
    override fun validate(value: String?, values: List<FieldValue>): Int =
        if (TextUtils.isEmpty(value)) -1 else 0

    @StringRes
    override fun getErrorMessageRes(code: Int): Int =
        SsoStrings.trinity_mirror_error_not_empty
}
