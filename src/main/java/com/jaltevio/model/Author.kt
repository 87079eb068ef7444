package com.jaltevio.model

/**
 * An article's author, and whether the user follows them.
 */
data class Author(
    val id: String?,
    val name: String?,
    val imageUrl: String?,
    val jobTitle: String?,
    val description: String?,
    val isFollowed: Boolean
) {
    companion object {
        @JvmStatic
        fun withFollowed(author: Author, followed: Boolean?): Author = author.copy(isFollowed = followed == true)
    }
}
