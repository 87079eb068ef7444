/*
 * Builds and holds one Retrofit client for the LoginRadius HTTP calls used in sign-in, and exposes
 * those calls through the Endpoints interface. init must run first: it stores the Config and
 * builds Retrofit. The underlying OkHttp client adds a disk cache, body logging in debug builds
 * and fixed app headers on each request. Reading endpoints before init throws, because both
 * lateinit fields are still unset, and each read creates a new Endpoints proxy from the shared
 * Retrofit.
 */
package com.jaltevio.sso.data.api

import app.sso.R
import app.sso.SsoModule
import com.loginradius.androidsdk.response.config.ConfigResponse
import com.jaltevio.sso.data.api.response.ApiResponses
import com.jaltevio.sso.data.api.response.ConsentFormsResponse
import com.squareup.moshi.Moshi
import io.reactivex.Observable
import io.reactivex.Single
import java.io.File
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

object LoginRadiusRemoteService {

    private val moshi: Moshi = Moshi.Builder().build()
    private lateinit var config: Config
    private lateinit var retrofit: Retrofit

    @JvmStatic
    val endpoints: Endpoints
        get() = retrofit.create(Endpoints::class.java)

    private fun createHeaderInterceptor(config: Config) = Interceptor { chain ->

        addHeaders(config, chain)
    }

    private fun addHeaders(config: Config, chain: Interceptor.Chain): Response {
        val original = chain.request()

        // header() replaces any existing value with the same name rather than adding a second one.
        val request = original.newBuilder()
                .header("User-Agent", config.userAgent)
                .header("App-Version-Code", config.appVersionCode.toString())
                .header("App-Version-Name", config.appVersionName)
                .header("App-Platform", "android")
                .build()

        return chain.proceed(request)
    }

    /**
     * Debug builds log full request and response bodies. Other builds log nothing.
     */
    private fun createLoggingInterceptor(): HttpLoggingInterceptor =
            if (SsoModule.config.debugEnabled)
                HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY }
            else
                HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE }

    /**
     * The cache holds up to 10 MiB (10 × 1024 × 1024 = 10,485,760 bytes). The logging interceptor
     * is added before the header one, so the request it logs does not yet carry the app headers.
     */
    private fun createHttpClient(config: Config) = OkHttpClient.Builder()
            .cache(Cache(config.cacheDir, 10L * 1024 * 1024))
            .addInterceptor(createLoggingInterceptor())
            .addInterceptor(createHeaderInterceptor(config))
            .build()

    private fun createRetrofitBuilder() = Retrofit.Builder()
            .client(createHttpClient(config))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .baseUrl(SsoModule.config.context.getString(R.string.lr_api_url))

    @JvmStatic
    fun init(config: Config): LoginRadiusRemoteService {
        // Must come before the build below, because createRetrofitBuilder reads this field for the
        // client's cache directory and headers.
        this.config = config
        retrofit = createRetrofitBuilder().build()
        return this
    }

    interface Endpoints {
        @GET
        fun socialProviders(@Url url: String, @Query("apikey") apikey: String): Single<ConfigResponse>

        /**
         * Returns the raw Retrofit Response so callers can inspect the HTTP status. With the
         * RxJava2 adapter, a non-2xx reply is emitted as a value, and only transport failures
         * become errors.
         */
        @POST
        fun loginWithEmail(@Url url: String,
                           @Query("apikey") apikey: String,
                           @Query("verificationurl") verificationUrl: String,
                           @Query("emailtemplate") emailTemplate: String,
                           @Body jsonBody: RequestBody): Observable<retrofit2.Response<ResponseBody>>

        @POST
        fun acceptConsents(@Url url: String,
                           @Query("apiKey") apiKey: String,
                           @Query("access_token") accessToken: String,
                           @Body jsonBody: RequestBody): Observable<retrofit2.Response<ResponseBody>>

        @GET
        fun activeConsents(@Url url: String,
                           @Query("apiKey") apiKey: String): Observable<List<ConsentFormsResponse>>

        @GET
        fun generateSott(@Url url: String,
                         @Query("apikey") apiKey: String,
                         @Query("apisecret") apiSecret: String): Observable<ApiResponses>
    }

    /**
     * Per-app values supplied to init: cacheDir backs the OkHttp cache, and the other three fields
     * become request headers.
     */
    data class Config(
            val cacheDir: File,
            val appVersionCode: Int,
            val appVersionName: String,
            val userAgent: String)
}
