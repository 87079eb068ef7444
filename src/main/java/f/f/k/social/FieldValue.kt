/*
 * Pairs a field name with its string value.
 */
package f.f.k.social

data class FieldValue(val fieldName: String, val fieldValue: String) {

    companion object FieldValueCompanion {}
}
