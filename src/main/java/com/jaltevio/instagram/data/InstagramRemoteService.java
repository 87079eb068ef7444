package com.jaltevio.instagram.data;

import com.jaltevio.instagram.InstagramModule;

import io.reactivex.Single;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The Instagram embed (oEmbed) service, which gives a post's embed HTML.
 */
public class InstagramRemoteService {

    private static final String BASE_URL = "https://graph.facebook.com/";
    private static final String OEMBED_URL = BASE_URL + "instagram_oembed";

    public interface Endpoints {
        @GET
        Single<Embed> getEmbed(@Url String url, @Query("url") String postUrl, @Query("access_token") String accessToken);

        default Single<Embed> getEmbed(String postUrl) {
            InstagramModule.Config config = InstagramModule.getConfig();
            return getEmbed(OEMBED_URL, postUrl, config.appId + "|" + config.clientToken);
        }
    }

    public static class Embed {
        private String html;

        public String getHtml() {
            return html;
        }
    }

    public static String postUrl(String instagramId) {
        return "https://www.instagram.com/p/" + instagramId + "/";
    }

    public Endpoints createEndpoints() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(InstagramModule.getConfig().okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(MoshiConverterFactory.create())
                .build()
                .create(Endpoints.class);
    }
}
