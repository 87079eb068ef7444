/*
 * Builds one ContentDb per body item: row fills the fields every item shares from the Input and
 * the item's attributes, and each map overload copies that row with its own type's fields. Items
 * carrying lead media (image, video, gallery, podcast) go through image, which adds the image
 * urls, caption, credit and size before the type's own fields are set.
 */
package com.solrodor.library.data.network.article.mapper

import com.alsazo.remote.model.content.ArticleContent
import com.alsazo.remote.model.content.ContentEmbed
import com.alsazo.remote.model.content.ContentFactbox
import com.alsazo.remote.model.content.ContentGallery
import com.alsazo.remote.model.content.ContentImage
import com.alsazo.remote.model.content.ContentInstagram
import com.alsazo.remote.model.content.ContentLiveEvent
import com.alsazo.remote.model.content.ContentParagraph
import com.alsazo.remote.model.content.ContentPodcast
import com.alsazo.remote.model.content.ContentTweet
import com.alsazo.remote.model.content.ContentVideo
import com.alsazo.remote.model.content.LeadMediaContent
import com.alsazo.remote.util.RemoteImageAlternatesUtil
import com.jaltevio.database.model.ContentDb

/**
 * Copies each item's attributes into a content row; images take the crop that fits a large teaser
 * when the server offers crops, with that crop's size.
 */
class ArticleRemoteContentMapper(private val imageAlternatesUtil: RemoteImageAlternatesUtil) : RemoteContentMapper {

    override fun map(input: RemoteContentMapper.Input, content: ContentParagraph) =
        row(input, content).copy(text = content.attributes.text)

    /** The covers read an image's caption as its title, and the overflow layout its url as the image. */
    override fun map(input: RemoteContentMapper.Input, content: ContentImage) =
        image(input, content).let { it.copy(title = it.caption, url = it.largeImageUrl) }

    override fun map(input: RemoteContentMapper.Input, content: ContentVideo) =
        image(input, content).copy(videoId = content.attributes.videoId, provider = content.attributes.provider)

    override fun map(input: RemoteContentMapper.Input, content: ContentGallery) =
        image(input, content).copy(title = content.attributes.title)

    override fun map(input: RemoteContentMapper.Input, content: ContentTweet) =
        row(input, content).copy(tweetId = content.attributes.tweetId)

    /**
     * The Instagram id is read from the item itself rather than from its attributes.
     */
    override fun map(input: RemoteContentMapper.Input, content: ContentInstagram) =
        row(input, content).copy(instagramId = content.instagramId)

    override fun map(input: RemoteContentMapper.Input, content: ContentEmbed) =
        row(input, content).copy(html = content.attributes.html)

    override fun map(input: RemoteContentMapper.Input, content: ContentLiveEvent) =
        row(input, content).copy(title = content.attributes.title, html = content.attributes.html)

    override fun map(input: RemoteContentMapper.Input, content: ContentPodcast) =
        image(input, content).copy(audioUrl = content.attributes.audioUrl, duration = content.attributes.duration)

    override fun map(input: RemoteContentMapper.Input, content: ContentFactbox) =
        row(input, content).copy(title = content.attributes.title, text = content.attributes.text)

    /**
     * A crop is looked up only when the util is enabled and both the alternates and the URL
     * template are non-empty; otherwise, or when getAlternateForLargeTeaser returns null, the
     * server's largeImageUrl and attribute width and height are kept. With a crop, String.format
     * fills the template, e.g. template "pic-%s" and crop "wide" give "pic-wide", and width and
     * height come from the same alternate so they describe that URL.
     */
    private fun image(input: RemoteContentMapper.Input, content: LeadMediaContent): ContentDb {
        val alternates = content.leadMediaImageAlternates
        val template = content.leadMediaImageTemplateUrl
        val alternate = if (imageAlternatesUtil.isEnabled && alternates.isNotEmpty() && template.isNotEmpty()) {
            imageAlternatesUtil.getAlternateForLargeTeaser(alternates)
        } else {
            null
        }
        // smallImageUrl is always the server's own, with no crop applied.
        return row(input, content).copy(
            largeImageUrl = alternate?.let { String.format(template, it.crop) } ?: content.largeImageUrl,
            smallImageUrl = content.smallImageUrl,
            caption = content.attributes.caption,
            credit = content.attributes.credit,
            width = alternate?.width ?: content.attributes.width,
            height = alternate?.height ?: content.attributes.height
        )
    }

    /**
     * Every row gets the Input's topic, ids and position unchanged; a null item type becomes an
     * empty string, and url and title come from the item's attributes for the overloads to
     * override.
     */
    private fun row(input: RemoteContentMapper.Input, content: ArticleContent) = ContentDb(
        topicKey = input.topicKey,
        articleId = input.articleId,
        articleRowId = input.articleRowId,
        position = input.position,
        type = content.type ?: "",
        url = content.attributes.url,
        title = content.attributes.title
    )
}
