/*
 * A single-method interface, so a lambda can supply the FormSubmitAction.
 */
package com.jaltevio.sso.data.email

fun interface FieldGroupsSource {

    fun getFieldGroups(): FormSubmitAction
}
