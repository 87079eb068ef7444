/*
 * Wraps a TextInputLayout as a plain text form field. The factory inflates the shared field layout
 * and takes the hint text from the maxLength string resource. From the field's FieldType it sets
 * the end icon, the input type and the autofill hint. Instance methods reach the inner EditText
 * through safe calls. If the layout has no EditText, setValue and clear leave the text untouched
 * and getValue returns null.
 */
package com.jaltevio.sso.data.email.fields

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import app.sso.IdResources
import app.sso.LayoutResources
import com.google.android.material.textfield.TextInputLayout
import com.jaltevio.sso.data.email.FormField
import com.jaltevio.sso.data.email.FormField.FieldType

class TextField(fieldView: RelativeLayout, fieldId: String): FormFieldView<RelativeLayout>(fieldView, fieldId) {

    private val textLayout = fieldView.findViewById(IdResources.trinity_mirror_input_layout) as TextInputLayout

    companion object TextFieldFactory {

        /**
         * Runs only on API 26 and above, where autofill exists. Types with no matching hint are
         * marked not important for autofill, so the service skips them.
         */
        private fun setAutofillHint(registerField: FormField, textInputEditText: EditText): Unit {

            @Suppress("ConstantConditionIf") if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val androidAutofillHint = when (registerField.fieldType) {
                    FieldType.USERNAME -> View.AUTOFILL_HINT_USERNAME
                    FieldType.POSTAL_CODE -> View.AUTOFILL_HINT_POSTAL_CODE
                    FieldType.EMAIL -> View.AUTOFILL_HINT_EMAIL_ADDRESS
                    FieldType.PASSWORD -> View.AUTOFILL_HINT_PASSWORD
                    else -> null
                }

                if (null != androidAutofillHint) {
                    textInputEditText.setAutofillHints(androidAutofillHint)
                } else {
                    textInputEditText.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
                }
            }
        }

        /**
         * Flags are combined with bitwise or; for example, a LAST_NAME field capitalizes each
         * word, and POSTAL_CODE capitalizes every character.
         */
        private fun inputTypeFor(fieldType: FieldType): Int {
            return when (fieldType) {
                // The password variation masks the typed characters.
                FieldType.PASSWORD -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                FieldType.EMAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                FieldType.FIRST_NAME -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
                FieldType.LAST_NAME -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
                FieldType.USERNAME -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
                FieldType.POSTAL_CODE -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                else -> InputType.TYPE_CLASS_TEXT
            }
        }

        private fun endIconModeFor(fieldType: FieldType): Int {
            // Only PASSWORD gets the visibility toggle; every other type is set to END_ICON_NONE
            // explicitly.
            if (fieldType == FieldType.PASSWORD) {
                return TextInputLayout.END_ICON_PASSWORD_TOGGLE
            }
            return TextInputLayout.END_ICON_NONE
        }

        /**
         * The layout is inflated without a parent because the caller attaches the view later.
         */
        @SuppressLint("InflateParams")
        fun create(context: Context, registerField: FormField): FormFieldView<*> {
            val layout = LayoutInflater.from(context).inflate(LayoutResources.jaltevio_sso_register_field_def, null, false) as RelativeLayout
            val textLayout = layout.findViewById(IdResources.trinity_mirror_input_layout) as TextInputLayout

            // Password Toggle
            val endIconMode = endIconModeFor(registerField.fieldType)
            textLayout.endIconMode = endIconMode

            textLayout.hint = context.getString(registerField.maxLength)

            val textInputEditText = textLayout.editText
            // The EditText may be absent, in which case only the end icon and the hint are
            // applied.
            if (null != textInputEditText) {

                textInputEditText.inputType = inputTypeFor(registerField.fieldType)

                this.setAutofillHint(registerField, textInputEditText)
            }

            return TextField(layout, registerField.id)
        }
    }

    /**
     * Turning the error off removes the error space as well as the message.
     */
    override fun clear(): Unit {
        val editText = this.textLayout.editText
        editText?.setText("")
        textLayout.error = null
        textLayout.isErrorEnabled = false
    }

    override fun getValue(): String? {
        return this.textLayout.editText?.text?.toString()
    }

    override fun clearError() {
        this.textLayout.error = null
        this.textLayout.isErrorEnabled = false
    }

    override fun setValue(value: String) {
        this.textLayout.editText?.setText(value)
    }

    override fun showError(errorMessage: String) {
        this.textLayout.error = errorMessage
        this.textLayout.isErrorEnabled = true
    }
}
