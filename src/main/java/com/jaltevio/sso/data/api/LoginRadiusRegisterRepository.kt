/*
 * Supplies the registration form's submit action by building a RegisterHandler from the service,
 * value mapper and error mapper injected here.
 */
package com.jaltevio.sso.data.api

import app.sso.SsoService
import com.jaltevio.sso.data.email.FieldGroupsSource
import com.jaltevio.sso.data.email.FormSubmitAction
import com.jaltevio.sso.data.email.ValueMapper

class LoginRadiusRegisterRepository constructor(
    private val loginRadius: SsoService,
    private val registerMapper: ValueMapper<RegistrationObject>,
    private val errorMapper: LoginErrorMapper
) : FieldGroupsSource {

    /**
     * Each call creates a new handler, so each has its own subscription.
     */
    override fun getFieldGroups(): FormSubmitAction {

        return  RegisterHandler.create(loginRadius, registerMapper, errorMapper)
    }
}
