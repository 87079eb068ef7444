package com.jaltevio.model

import android.os.Parcel
import android.os.Parcelable

/**
 * An article's author, and whether the user follows them. Authors read from an article row carry
 * no description; the author-bio request fills one in.
 */
data class Author(
    val id: String?,
    val name: String?,
    val imageUrl: String?,
    val jobTitle: String?,
    val description: String?,
    var isFollowed: Boolean,
) : Parcelable {

    /** Only an author with an id has a profile page to open. */
    val hasProfilePage: Boolean
        get() = !id.isNullOrEmpty()

    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(imageUrl)
        dest.writeString(jobTitle)
        dest.writeString(description)
        dest.writeInt(if (isFollowed) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Author> = object : Parcelable.Creator<Author> {
            override fun createFromParcel(parcel: Parcel): Author = Author(parcel)

            override fun newArray(size: Int): Array<Author?> = arrayOfNulls(size)
        }

        /** A copy of the author with the given followed state. */
        @JvmStatic
        fun withFollowed(author: Author, followed: Boolean?): Author = author.copy(isFollowed = followed == true)
    }
}
