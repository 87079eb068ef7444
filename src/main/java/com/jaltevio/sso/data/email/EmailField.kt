package com.jaltevio.sso.data.email

/**
 * Lengths and resources start at 0 and can change only inside this class.
 */
class EmailField protected constructor() : FormField(null, 0, null, null) {

    private var label: String? = null

    override fun getId() = label

    private var maxLength = 0

    override fun getMaxLength() = maxLength

    var minLength = 0
        private set

    var hintRes = 0
        private set

    var labelRes = 0
        private set

}
