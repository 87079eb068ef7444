/*
 * Wraps an OkHttp client in Retrofit, using RxJava 2 call adapters and Moshi JSON conversion. The
 * endpoints take complete URLs through @Url, so the base URL is used only to resolve relative
 * ones.
 */
package com.jaltevio.taboola.data.network

import com.squareup.moshi.Moshi
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.Result
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Url

class TaboolaRemoteService(private val okHttpClient: OkHttpClient) {

    /**
     * Built on the first createEndpoints call; moshi is created lazily while the builder runs.
     */
    private val retrofit by lazy {
        createRetrofitBuilder()
            .build()
    }

    private val moshi by lazy { Moshi.Builder().build() }

    private fun createRetrofitBuilder() = Retrofit.Builder()
        .client(okHttpClient)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .baseUrl("https://www.news.example")

    /**
     * Each call returns a new proxy, but all proxies share the single lazily built Retrofit.
     */
    fun createEndpoints(): Endpoints = retrofit.create(Endpoints::class.java)

    interface Endpoints {
        @GET
        fun getTaboolaRecommendations(@Url url: String): Single<RemoteTaboolaRecommendationResponse>

        // Wrapping the body in Result turns HTTP and IO failures into emitted items instead of
        // errors.
        @GET
        fun visibilityNotification(
            @Url url: String
        ): Observable<Result<String>>
    }
}
