package com.solrodor.news.utils

import java.net.URI

object PosterSourceHelper {
  /**
   * Picks the first https URI from the "posterSources" set, or null when there is none.
   */
  @JvmStatic
  fun getPosterSource(properties: Map<String, Any?>): String? {
    val posterSources = properties["posterSources"]
    // Only a HashSet value is read; any other type gives null. Non-URI elements are skipped, and
    // the scheme match is case-sensitive.
    return if (posterSources != null && posterSources is HashSet<*>) {
      posterSources.filterIsInstance<URI>().firstOrNull { it.scheme == "https" }?.toString()
    } else {
      null
    }
  }
}
