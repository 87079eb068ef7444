package f.f.k.social

internal data class FieldValue(val field: String, val value: String) {

    /**
     * Empty named companion. It gives extensions a FieldValue.FieldValueCompanion receiver.
     */
    companion object FieldValueCompanion {}
}
