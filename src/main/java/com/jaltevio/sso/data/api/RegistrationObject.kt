/*
 * Holds the four values a registration request sends, and overrides toString with a
 * LoginRadius-prefixed class label.
 */
package com.jaltevio.sso.data.api

data class RegistrationObject(val firstName: String, val lastName: String, val email: String, val password: String) {

    override fun toString(): String =
        "LoginRadiusRegistrationObject(firstName=$firstName, lastName=$lastName, email=$email, password=$password)"
}
