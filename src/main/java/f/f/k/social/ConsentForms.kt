package f.f.k.social

/**
 * Data class, so equality and copy() cover both lists, compared element by element.
 */
internal data class ConsentForms(val consentsIds: List<String>, val events: List<Event>) {
    internal data class Event(val isCustom: Boolean, val name: String)
}
