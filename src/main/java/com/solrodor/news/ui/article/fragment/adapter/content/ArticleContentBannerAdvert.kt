/*
 * A content item of type "article-detail-ad-banner" that holds no data of its own. Parceling
 * writes a single int, and reading consumes that int and returns a fresh instance.
 */
package com.solrodor.news.ui.article.fragment.adapter.content

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.jaltevio.model.Content

@SuppressLint("ParcelCreator")
class ArticleContentBannerAdvert : Content("article-detail-ad-banner") {
    /**
     * The int carries no state, and createFromParcel reads it back and discards it. If fields are
     * ever added, the write and read sides must change in step.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ArticleContentBannerAdvert?> = object : Parcelable.Creator<ArticleContentBannerAdvert?> {
            override fun createFromParcel(`in`: Parcel): ArticleContentBannerAdvert {
                `in`.readInt()
                return ArticleContentBannerAdvert()
            }

            override fun newArray(size: Int): Array<ArticleContentBannerAdvert?> {
                return arrayOfNulls(size)
            }
        }
    }
}
