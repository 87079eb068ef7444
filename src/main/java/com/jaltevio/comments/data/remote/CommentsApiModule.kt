package com.jaltevio.comments.data.remote

import app.article.ArticleAds
import app.comments.R
import com.squareup.moshi.Moshi
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Module that creates [VfCommentsApiV4] on the OkHttp client from [ArticleAds].
 */
class CommentsApiModule {

    /**
     * Built lazily on the first createApi call, so ArticleAds.config must be set before that
     * call.
     */
    private val retrofit: Retrofit by lazy {
        createRetrofitBuilder().build()
    }

    private val moshi: Moshi by lazy {
        Moshi.Builder().build()
    }

    private fun createRetrofitBuilder(): Retrofit.Builder {
        return Retrofit.Builder()
            .client(ArticleAds.config.okHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .baseUrl(ArticleAds.config.context.getString(R.string.comments_api_url))
    }

    /**
     * Each call returns a new service proxy, but all of them share one Retrofit and one client.
     */
    fun createApi(): VfCommentsApiV4 {
        return retrofit.create(VfCommentsApiV4::class.java)
    }
}
