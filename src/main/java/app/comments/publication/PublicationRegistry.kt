package app.comments.publication

import app.article.ArticleAds
import app.comments.R

/**
 * The publications that have comments, by the host of their articles' URLs. They are settings
 * (strings_comments.xml): each host, at the same index, has a publication name (the prefix of the
 * comments container ids) and the comments service's site id.
 */
object PublicationRegistry {

    class Publication(private val name: String, val siteId: String) {

        fun publicationName(): String = name

        companion object {

            @JvmStatic
            fun all(): Map<String, Publication> {
                val resources = ArticleAds.config.context.resources
                val hosts = resources.getStringArray(R.array.comments_publication_hosts)
                val names = resources.getStringArray(R.array.comments_publication_names)
                val siteIds = resources.getStringArray(R.array.comments_publication_site_ids)
                return hosts.indices.associate { hosts[it] to Publication(names[it], siteIds[it]) }
            }
        }
    }
}
