/*
 * Signals an unsupported content type and includes the given type in its message.
 */
package com.solrodor.news.ui.article.fragment.content.holder

class UnknownContentTypeException(givenContentType: String) : IllegalStateException("unknown content type: $givenContentType")
