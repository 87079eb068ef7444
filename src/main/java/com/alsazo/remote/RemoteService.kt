/*
 * Builds one shared Moshi instance and a Retrofit client whose endpoints return RxJava 2
 * Observables. Callers must call init with a Config before create, because init stores the base
 * URL and OkHttp client and builds retrofit from them. Moshi is built eagerly, so it is ready even
 * before init, and the Retrofit converter reuses it. Article content blocks are decoded to
 * ArticleContent subtypes chosen by a type string inside each block.
 */
package com.alsazo.remote

import com.squareup.moshi.Moshi
import com.alsazo.remote.model.ArticleResponse
import com.alsazo.remote.model.AuthorBioResponse
import com.alsazo.remote.model.ConfigResponse
import com.alsazo.remote.model.TopicResponse
import com.alsazo.remote.model.content.ArticleContent
import com.alsazo.remote.model.content.ContentEmbed
import com.alsazo.remote.model.content.ContentFactbox
import com.alsazo.remote.model.content.ContentGallery
import com.alsazo.remote.model.content.ContentIgnored
import com.alsazo.remote.model.content.ContentImage
import com.alsazo.remote.model.content.ContentInstagram
import com.alsazo.remote.model.content.ContentLiveEvent
import com.alsazo.remote.model.content.ContentParagraph
import com.alsazo.remote.model.content.ContentPodcast
import com.alsazo.remote.model.content.ContentTweet
import com.alsazo.remote.model.content.ContentType
import com.alsazo.remote.model.content.ContentVideo
import com.alsazo.remote.util.DefaultOnDataMismatchAdapter
import com.alsazo.remote.util.GenericPolymorphicJsonAdapterFactory
import io.reactivex.Observable
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.Result
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Url

object RemoteService {
    /**
     * Moshi tries factories in the order they were added, so the polymorphic content factory is
     * consulted before the ArticleResponse factory.
     */
    val moshi: Moshi = Moshi.Builder()
        .add(createPolymorphicAdapterFactory())
        .add(createDefaultArticleResponseAdapterFactory())
        .build()

    /**
     * Header name that getTopic uses to send its eTag as a conditional request.
     */
    private const val IF_NONE_MATCH = "If-None-Match"

    /**
     * Both fields are assigned only in init; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var config: Config
    private lateinit var retrofit: Retrofit

    interface Endpoints {
        @GET
        fun getArticle(@Url url: String): Observable<ArticleResponse>

        @GET
        fun getAuthorBio(@Url url: String): Observable<AuthorBioResponse>

        /**
         * Wrapping in Result delivers non-2xx statuses, such as a 304 for a matching eTag, and
         * network errors as values instead of onError.
         */
        @GET
        fun getTopic(
            @Header(IF_NONE_MATCH) eTag: String,
            @Url url: String,
        ): Observable<Result<TopicResponse>>

        @GET
        fun getConfig(@Url url: String): Observable<ConfigResponse>

        /**
         * ResponseBody is returned raw, bypassing the Moshi converter.
         */
        @GET
        fun getIcons(@Url url: String): Observable<ResponseBody>
    }

    data class Config(
        val baseUrl: String,
        val okHttpClient: OkHttpClient
    )

    /**
     * Each call builds a new proxy from the current retrofit, so init must already have run.
     */
    @JvmStatic
    fun create(): Endpoints = retrofit.create(Endpoints::class.java)

    private fun createDefaultArticleResponseAdapterFactory() =
        DefaultOnDataMismatchAdapter.newFactory(ArticleResponse::class.java, ArticleResponse.IGNORED, true)

    /**
     * The key is read from the block's nested "data" object; a block without a map there fails the
     * cast. A type string with no mapping goes to the default factory, so a block whose data.type
     * is "foo" becomes ContentIgnored("foo").
     */
    private fun createPolymorphicAdapterFactory() =
        GenericPolymorphicJsonAdapterFactory.Builder(ArticleContent::class.java)
            .setKey { (it["data"] as Map<*, *>)["type"].toString() }
            .setLenient(true)
            .map(ContentType.Paragraph.type, ContentParagraph::class.java)
            .map(ContentType.Image.type, ContentImage::class.java)
            .map(ContentType.Video.type, ContentVideo::class.java)
            .map(ContentType.Gallery.type, ContentGallery::class.java)
            .map(ContentType.Tweet.type, ContentTweet::class.java)
            .map(ContentType.Instagram.type, ContentInstagram::class.java)
            .map(ContentType.Embed.type, ContentEmbed::class.java)
            .map(ContentType.LiveEvent.type, ContentLiveEvent::class.java)
            .map(ContentType.Podcast.type, ContentPodcast::class.java)
            .map(ContentType.Factbox.type, ContentFactbox::class.java)
            .map(ContentType.Ignored.type, ContentIgnored::class.java)
            .setDefaultFactoryForUnKnownType { unknownType -> ContentIgnored(unknownType) }
            .build()

    /**
     * Reads config, so it can only run after init has assigned it.
     */
    private fun createRetrofitBuilder(): Retrofit.Builder =
        Retrofit.Builder()
            .client(config.okHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .baseUrl(config.baseUrl)

    @JvmStatic
    fun init(config: Config) {
        // Config is assigned first because createRetrofitBuilder reads it; calling init again
        // replaces retrofit, but Endpoints created earlier keep the old one.
        this.config = config
        this.retrofit = createRetrofitBuilder().build()
    }
}
