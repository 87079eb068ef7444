package com.jaltevio.model

import android.os.Parcel
import android.os.Parcelable

/**
 * An article as the lists and the article screens show it: one row of the article table
 * (ArticleStore.buildArticleUi). [contentId] is the row id, [articleId] the backend id and [id] the
 * id resolved from the owner url when it holds one. Times are epoch milliseconds (0 when unknown).
 * [bookmarked] and [alreadyRead] are the user's flags and change while the article is shown.
 */
data class ArticleUi(
    val contentId: String,
    val articleId: String,
    val id: String,
    val shortHeadline: String?,
    val largeImageUrl: String?,
    val smallImageUrl: String?,
    val lastModified: Long,
    val timestamp: Long,
    val authors: List<Author>,
    val headline: String?,
    val leadText: String?,
    val articleType: String?,
    val mediaType: String,
    val title: String?,
    val url: String?,
    val ownerUrl: String?,
    val flagText: String,
    val topicKey: String?,
    val tags: List<Tag>,
    val allTags: String,
    val commentsEnabled: Boolean,
    var bookmarked: Boolean,
    var alreadyRead: Boolean,
    val articleStyle: String? = null,
    val megaphone: String? = null,
    val highlight: String? = null,
    val emoji: String? = null,
    val volume: String? = null,
    val channel: String? = null,
    val teaserStyle: String? = null,
) : Parcelable {

    /** The public address of the article: the owner url, which falls back to the content url. */
    val shareUrl: String?
        get() = ownerUrl

    private constructor(parcel: Parcel) : this(
        contentId = parcel.readString()!!,
        articleId = parcel.readString()!!,
        id = parcel.readString()!!,
        shortHeadline = parcel.readString(),
        largeImageUrl = parcel.readString(),
        smallImageUrl = parcel.readString(),
        lastModified = parcel.readLong(),
        timestamp = parcel.readLong(),
        authors = parcel.createTypedArrayList(Author.CREATOR)!!,
        headline = parcel.readString(),
        leadText = parcel.readString(),
        articleType = parcel.readString(),
        mediaType = parcel.readString()!!,
        title = parcel.readString(),
        url = parcel.readString(),
        ownerUrl = parcel.readString(),
        flagText = parcel.readString()!!,
        topicKey = parcel.readString(),
        tags = parcel.createTypedArrayList(Tag.CREATOR)!!,
        allTags = parcel.readString()!!,
        commentsEnabled = parcel.readInt() != 0,
        bookmarked = parcel.readInt() != 0,
        alreadyRead = parcel.readInt() != 0,
        articleStyle = parcel.readString(),
        megaphone = parcel.readString(),
        highlight = parcel.readString(),
        emoji = parcel.readString(),
        volume = parcel.readString(),
        channel = parcel.readString(),
        teaserStyle = parcel.readString(),
    )

    /** Writes the fields in constructor order; the parcel constructor reads them back so. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(contentId)
        dest.writeString(articleId)
        dest.writeString(id)
        dest.writeString(shortHeadline)
        dest.writeString(largeImageUrl)
        dest.writeString(smallImageUrl)
        dest.writeLong(lastModified)
        dest.writeLong(timestamp)
        dest.writeTypedList(authors)
        dest.writeString(headline)
        dest.writeString(leadText)
        dest.writeString(articleType)
        dest.writeString(mediaType)
        dest.writeString(title)
        dest.writeString(url)
        dest.writeString(ownerUrl)
        dest.writeString(flagText)
        dest.writeString(topicKey)
        dest.writeTypedList(tags)
        dest.writeString(allTags)
        dest.writeInt(if (commentsEnabled) 1 else 0)
        dest.writeInt(if (bookmarked) 1 else 0)
        dest.writeInt(if (alreadyRead) 1 else 0)
        dest.writeString(articleStyle)
        dest.writeString(megaphone)
        dest.writeString(highlight)
        dest.writeString(emoji)
        dest.writeString(volume)
        dest.writeString(channel)
        dest.writeString(teaserStyle)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ArticleUi> = object : Parcelable.Creator<ArticleUi> {
            override fun createFromParcel(parcel: Parcel): ArticleUi = ArticleUi(parcel)

            override fun newArray(size: Int): Array<ArticleUi?> = arrayOfNulls(size)
        }
    }
}
