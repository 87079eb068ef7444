/*
 * Supplies the registration form: four required fields and no optional ones.
 */
package com.jaltevio.sso.data.email

import app.sso.SsoStrings

internal class RegisterFieldsProvider : FormFieldsProvider {

    /**
     * Builds a new list and new validators on each access; the two NotEmptyValidator fields share
     * one instance. The ids name, last_name, email and password must match the keys
     * RegisterRequestMapper.fromValues reads.
     */
    override val requiredFields: List<FormField> get() {
        val notEmptyValidator = NotEmptyValidator()
        val emailValidator = EmailValidator()
        return listOf(
            FormField(
                "name",
                SsoStrings.trinity_mirror_field_name,
                FormField.FieldType.FIRST_NAME,
                notEmptyValidator
            ),
            FormField(
                "last_name",
                SsoStrings.trinity_mirror_field_last_name,
                FormField.FieldType.LAST_NAME,
                notEmptyValidator
            ),
            FormField(
                "email",
                SsoStrings.trinity_mirror_field_email,
                FormField.FieldType.EMAIL,
                emailValidator
            ),
            FormField(
                "password",
                SsoStrings.trinity_mirror_field_password,
                FormField.FieldType.PASSWORD,
                notEmptyValidator
            )
        )
    }

    override val optionalFields: List<FormField> get() {
        return emptyList()
    }
}
