package com.jaltevio.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A stored article as the screens show it. contentId is its table row id, articleId the content
 * server's id and id the id found in its URL (or articleId). Parcelable, so screens can pass it in
 * their arguments.
 */
data class ArticleUi(
    val contentId: String,
    val articleId: String,
    val id: String,
    val socialHeadline: String?,
    val largeImageUrl: String?,
    val smallImageUrl: String?,
    val lastModified: Long,
    val published: Long,
    val authors: List<Author>,
    val heading: String?,
    val leadText: String?,
    val type: String?,
    val mediaType: String,
    val title: String?,
    val url: String?,
    val ownerUrl: String?,
    val flagType: String,
    val topicKey: String,
    val tags: List<Tag>,
    val commaTags: String,
    val commentsEnabled: Boolean,
    var isBookmarked: Boolean,
    var isRead: Boolean,
    val articleStyle: String? = null,
    val megaphone: String? = null,
    val highlight: String? = null,
    val emoji: String? = null,
    val volume: String? = null,
    val channel: String? = null,
    val teaserStyle: String? = null,
    /** An article shown without in-read adverts (AdThrottle); the stored article data carries no such flag yet. */
    val isAdFree: Boolean = false,
) : Parcelable {

    /** The public address of the article: the owner url, which falls back to the content url. */
    val shareUrl: String?
        get() = ownerUrl

    /** The article's colourway: the name of its article style, when it has one. */
    fun getColorway(): String? = articleStyle

    val hasColorway: Boolean
        get() = !articleStyle.isNullOrEmpty()

    /** A row with the content server's article id; only those have content entries stored. */
    fun isArticle(): Boolean = articleId.isNotEmpty()

    /** The flag of the article body's comment count row (ArticleContentAdapter): the article takes comments. */
    fun isLightAvailable(): Boolean = commentsEnabled

    private constructor(parcel: Parcel) : this(
        contentId = parcel.readString()!!,
        articleId = parcel.readString()!!,
        id = parcel.readString()!!,
        socialHeadline = parcel.readString(),
        largeImageUrl = parcel.readString(),
        smallImageUrl = parcel.readString(),
        lastModified = parcel.readLong(),
        published = parcel.readLong(),
        authors = parcel.createTypedArrayList(Author.CREATOR)!!,
        heading = parcel.readString(),
        leadText = parcel.readString(),
        type = parcel.readString(),
        mediaType = parcel.readString()!!,
        title = parcel.readString(),
        url = parcel.readString(),
        ownerUrl = parcel.readString(),
        flagType = parcel.readString()!!,
        topicKey = parcel.readString()!!,
        tags = parcel.createTypedArrayList(Tag.CREATOR)!!,
        commaTags = parcel.readString()!!,
        commentsEnabled = parcel.readInt() != 0,
        isBookmarked = parcel.readInt() != 0,
        isRead = parcel.readInt() != 0,
        articleStyle = parcel.readString(),
        megaphone = parcel.readString(),
        highlight = parcel.readString(),
        emoji = parcel.readString(),
        volume = parcel.readString(),
        channel = parcel.readString(),
        teaserStyle = parcel.readString(),
        isAdFree = parcel.readInt() != 0,
    )

    /** Writes the fields in constructor order; the parcel constructor reads them back so. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(contentId)
        dest.writeString(articleId)
        dest.writeString(id)
        dest.writeString(socialHeadline)
        dest.writeString(largeImageUrl)
        dest.writeString(smallImageUrl)
        dest.writeLong(lastModified)
        dest.writeLong(published)
        dest.writeTypedList(authors)
        dest.writeString(heading)
        dest.writeString(leadText)
        dest.writeString(type)
        dest.writeString(mediaType)
        dest.writeString(title)
        dest.writeString(url)
        dest.writeString(ownerUrl)
        dest.writeString(flagType)
        dest.writeString(topicKey)
        dest.writeTypedList(tags)
        dest.writeString(commaTags)
        dest.writeInt(if (commentsEnabled) 1 else 0)
        dest.writeInt(if (isBookmarked) 1 else 0)
        dest.writeInt(if (isRead) 1 else 0)
        dest.writeString(articleStyle)
        dest.writeString(megaphone)
        dest.writeString(highlight)
        dest.writeString(emoji)
        dest.writeString(volume)
        dest.writeString(channel)
        dest.writeString(teaserStyle)
        dest.writeInt(if (isAdFree) 1 else 0)
    }

    override fun describeContents(): Int = 0

    /** Without a lead image there is nothing for the toolbar scrim to darken. */
    val scrimDisabled: Boolean
        get() = largeImageUrl == null

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ArticleUi> = object : Parcelable.Creator<ArticleUi> {
            override fun createFromParcel(parcel: Parcel): ArticleUi = ArticleUi(parcel)

            override fun newArray(size: Int): Array<ArticleUi?> = arrayOfNulls(size)
        }
    }
}
