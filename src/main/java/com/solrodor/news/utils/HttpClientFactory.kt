/*
 * Builds the app's OkHttpClient with a disk cache in the given directory, basic request logging,
 * and app identity headers added to every request.
 */
package com.solrodor.news.utils

import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import java.io.File

object HttpClientFactory {

  @JvmStatic
  fun createClient(cacheDir: File, headersConfig: HeadersConfig): OkHttpClient {
    // Logging is added first, so as the outer interceptor it sees each request before the app
    // headers are set.
    return OkHttpClient.Builder()
        // 10 MB disk cache
        .cache(Cache(cacheDir, 10485760L))
        .addInterceptor(loggingInterceptor())
        .addInterceptor(headersInterceptor(headersConfig))
        .build()
  }

  private fun headersInterceptor(headersConfig: HeadersConfig): Interceptor {
    return Interceptor { chain -> addHeaders(headersConfig, chain) }
  }

  private fun addHeaders(headersConfig: HeadersConfig, chain: Interceptor.Chain): Response {
    val originalRequest = chain.request()

    // header replaces any existing value of the same name rather than adding a second one.
    val newRequest = originalRequest.newBuilder()
        .header("User-Agent", headersConfig.userAgent)
        .header("App-Version-Code", headersConfig.appVersionCode.toString())
        .header("App-Version-Name", headersConfig.appVersionName)
        .header("App-Platform", "android")
        .build()

    return chain.proceed(newRequest)
  }

  private fun loggingInterceptor(): HttpLoggingInterceptor {
    return HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC)
  }

  data class HeadersConfig(
    val appVersionCode: Int,
    val appVersionName: String,
    val userAgent: String
  )
}
