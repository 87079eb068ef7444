/*
 * Supplies the two groups of form fields: required ones and optional ones.
 */
package com.jaltevio.sso.data.email

interface FormFieldsProvider {
    val requiredFields: List<FormField>
    val optionalFields: List<FormField>
}
