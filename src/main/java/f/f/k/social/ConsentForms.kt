/*
 * Pairs a list of consent IDs with named consent events.
 */
package f.f.k.social

data class ConsentForms(val consentsIds: List<String>, val events: List<ConsentEvent>) {
    data class ConsentEvent(val isCustom: Boolean, val name: String)
}
