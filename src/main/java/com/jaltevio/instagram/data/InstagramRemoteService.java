/*
 * Builds a Retrofit client for the embed endpoint and the URLs it needs. createEndpoints binds
 * Retrofit to the configured OkHttpClient, an RxJava2 call adapter and Moshi. The default getEmbed
 * then builds the full request URL and an access token. Both read InstagramModule.getConfig(), so
 * InstagramModule.init must run first or the calls throw NullPointerException.
 */
package com.jaltevio.instagram.data;

import android.text.TextUtils;

import com.jaltevio.corkbeo.R;
import com.jaltevio.instagram.InstagramModule;
import com.solrodor.library.data.config.Configuration;

import io.reactivex.Single;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The Instagram embed (oEmbed) service, which gives a post's embed HTML. Its host is the
 * instagram_oembed_host setting; empty means the content server (base_url) itself.
 */
public class InstagramRemoteService {

    private static final String OEMBED_PATH = "instagram_oembed";

    public interface Endpoints {
        @GET
        Single<Embed> getEmbed(@Url String url, @Query("url") String postUrl, @Query("access_token") String accessToken);

        /**
         * The token joins the two keys with "|", as in "A|B". The path is appended directly to
         * baseUrl(), so the host must end with "/"; Retrofit also rejects a base URL without one.
         */
        default Single<Embed> getEmbed(String postUrl) {
            InstagramModule.Config config = InstagramModule.getConfig();
            return getEmbed(baseUrl() + OEMBED_PATH, postUrl, config.appId + "|" + config.clientToken);
        }
    }

    public static class Embed {
        /**
         * Moshi fills this by reflection from the response's "html" field.
         */
        private String html;

        public String getHtml() {
            return html;
        }
    }

    private static String baseUrl() {
        String host = InstagramModule.getConfig().context.getString(R.string.instagram_oembed_host);
        return TextUtils.isEmpty(host) ? Configuration.getBaseUrl() : host;
    }

    public static String postUrl(String instagramId) {
        return "https://www.instagram.com/p/" + instagramId + "/";
    }

    public Endpoints createEndpoints() {
        return new Retrofit.Builder()
                .baseUrl(baseUrl())
                .client(InstagramModule.getConfig().okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(MoshiConverterFactory.create())
                .build()
                .create(Endpoints.class);
    }
}
