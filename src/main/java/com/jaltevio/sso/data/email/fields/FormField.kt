/*
 * Base for form field wrappers: it holds the root view and the field id, and declares the value,
 * error and reset operations.
 */
package com.jaltevio.sso.data.email.fields

import android.view.View

abstract class FormFieldView<T : View>(val fieldView: T, val fieldId: String)
{
    abstract fun setValue(value: String): Unit
    abstract fun getValue(): String?

    abstract fun showError(errorMessage: String): Unit
    abstract fun clearError(): Unit
    abstract fun clear(): Unit
}
