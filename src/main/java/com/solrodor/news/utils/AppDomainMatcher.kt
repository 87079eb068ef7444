package com.solrodor.news.utils

import android.content.Context
import com.jaltevio.corkbeo.R
import java.util.Locale

internal class AppDomainMatcher constructor(private val context: Context) {

  fun isAppDomain(host: String): Boolean = isAppDomainOrDefault(host)

  fun isAppDomainOrDefault(host: String, matchDefault: Boolean = false): Boolean {
    val mainDomain = context.getString(R.string.main_app_domain)
    val alternateDomains = context.resources.getStringArray(R.array.alternative_app_domains)
        .asList()
    val possibleDomains = alternateDomains + mainDomain

    val defaultDomain = context.getString(R.string.apps_default_domain)
    return matchesDomainList(host, matchDefault, possibleDomains, defaultDomain)
  }

  fun matchesDomainList(
      host: String,
      matchDefault: Boolean,
      possibleDomains: List<String>,
      defaultAppDomain: String
  ): Boolean {
    val hostLower = host.lowercase(Locale.UK)
    // The host is lowercased first, so letter case in the host does not matter; the default domain
    // is accepted only when matchDefault is true.
    return expandDomains(possibleDomains).contains(hostLower) ||
        (matchDefault && hostLower == defaultAppDomain)
  }

  private fun expandDomains(possibleDomains: List<String>) =
      possibleDomains.asSequence()
          .map { it.lowercase(Locale.UK) }
          .flatMap {
            // Each domain yields itself and its twin: a domain with the prefix also adds the bare
            // form, and one without adds the prefixed form.
            if (it.hasWwwPrefix()) sequenceOf(it, it.replace("www.", ""))
            else sequenceOf(it, "www.$it")
          }
          .toList()

  private fun String.hasWwwPrefix() = this.startsWith("www.")
}
