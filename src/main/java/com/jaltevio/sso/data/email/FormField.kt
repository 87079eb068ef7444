/*
 * Describes one form input: its id, length limit, type and the validators its value is checked
 * against.
 */
package com.jaltevio.sso.data.email

open class FormField(
    open val id: String,
    open val maxLength: Int,
    open val fieldType: FieldType,
    private vararg val fieldValidators: FieldValidator
) {
    /**
     * Returns a copy, so callers cannot change the field's own validators.
     */
    val validators: Array<out FieldValidator>
        get() = fieldValidators.copyOf()

    enum class FieldType {
        USERNAME,
        FIRST_NAME,
        LAST_NAME,
        POSTAL_CODE,
        EMAIL,
        PASSWORD,
        COMBO,
        DATE,
        CHECKBOX
    }
}
