/*
 * Callbacks for a form reset and for receiving a list of FieldValue options.
 */
package com.jaltevio.sso.data.email.fields

import f.f.k.social.FieldValue

interface FieldsListener {

    fun onReset()

    fun setOptions(options: List<FieldValue>)
}
