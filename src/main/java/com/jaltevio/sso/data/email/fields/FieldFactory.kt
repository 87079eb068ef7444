/*
 * Chooses the view wrapper for a FormField by its fieldType. COMBO builds a ComboField and DATE
 * builds a DateField. Every other type, listed or not, builds a TextField, which then sets its own
 * input type, end icon and autofill hint from the same fieldType.
 */
package com.jaltevio.sso.data.email.fields

import android.content.Context
import com.jaltevio.sso.data.email.EmailField
import com.jaltevio.sso.data.email.FormField
import com.jaltevio.sso.data.email.FormField.FieldType

object FieldFactory {

    fun create(context: Context, registerField: FormField): FormFieldView<*> {
        return when (registerField.fieldType) {
            FieldType.USERNAME ->
                TextField.TextFieldFactory.create(context, registerField)

            FieldType.FIRST_NAME ->
                TextField.TextFieldFactory.create(context, registerField)

            FieldType.LAST_NAME ->
                TextField.TextFieldFactory.create(context, registerField)

            FieldType.POSTAL_CODE ->
                TextField.TextFieldFactory.create(context, registerField)

            // The cast throws ClassCastException if a COMBO field is not an EmailField.
            FieldType.COMBO ->
                ComboField.ComboFieldFactory.create(context, registerField as EmailField)

            FieldType.DATE ->
                DateField.DateFieldFactory.create(context, registerField)

            FieldType.PASSWORD ->
                TextField.TextFieldFactory.create(context, registerField)

            FieldType.EMAIL ->
                TextField.TextFieldFactory.create(context, registerField)

            else ->
                TextField.TextFieldFactory.create(context, registerField)
        }
    }

}
