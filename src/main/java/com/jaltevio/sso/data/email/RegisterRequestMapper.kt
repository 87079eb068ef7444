/*
 * Turns form values into a RegistrationObject and a registration response into a UserInfo.
 */
package com.jaltevio.sso.data.email

import com.jaltevio.sso.data.api.RegistrationObject
import f.f.k.social.FieldValue
import f.f.k.social.SocialProvider
import f.f.k.social.UserInfo

internal class RegisterRequestMapper : ValueMapper<RegistrationObject> {

    /**
     * Only the names and email come from the response. The other strings stay empty, and the
     * provider set holds only UnspecifiedProvider.
     */
    override fun toResult(response: RegistrationObject): UserInfo =
        UserInfo(
            "",
            response.firstName,
            response.lastName,
            response.email,
            "",
            "",
            setOf(SocialProvider.UnspecifiedProvider),
            false
        )

    /**
     * All four keys must be present with non-null entries, or the !! throws NullPointerException.
     */
    override fun fromValues(fieldValues: Map<String, FieldValue>): RegistrationObject {
        val firstName = fieldValues["name"]!!.fieldValue
        val lastName = fieldValues["last_name"]!!.fieldValue
        val email = fieldValues["email"]!!.fieldValue
        val password = fieldValues["password"]!!.fieldValue
        return RegistrationObject(firstName, lastName, email, password)
    }
}
