/*
 * Combo-type form field whose id is its label, or an empty string when the label is null; its
 * limits and resource ids start at zero.
 */
package com.jaltevio.sso.data.email

class EmailField protected constructor() : FormField("", 0, FieldType.COMBO) {

    private var label: String? = null

    override val id: String
        get() = label.orEmpty()

    override var maxLength = 0
        private set

    var maxLength2 = 0
        private set

    var minLength = 0
        private set

    var hintRes = 0
        private set

    var labelRes = 0
        private set

}
