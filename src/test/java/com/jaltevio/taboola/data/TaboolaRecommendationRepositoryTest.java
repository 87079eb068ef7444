/*
 * Checks that the recommendation repository fetches once for each share URL, answers later calls
 * from its cache, and sends the configured key, device id and placement in the request. An OkHttp
 * interceptor answers every call with BODY and records the URL, so no network is used. The
 * repository is built over endpoints from that client and a new ValueHolder. It is then registered
 * with TaboolaConfigurator.init together with a config whose device id Single emits "device-7".
 */
package com.jaltevio.taboola.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jaltevio.shared.util.ValueHolder;
import com.jaltevio.taboola.data.network.TaboolaRemoteService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.taboola.TaboolaConfigurator;
import io.reactivex.Single;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaboolaRecommendationRepositoryTest {

    /**
     * The JSON holds one recommendation; its name and thumbnail URL are asserted below.
     */
    private static final String BODY = "{\"session\":\"s-1\",\"list\":[{\"name\":\"Read this\","
            + "\"url\":\"https://other.example/a\",\"branding\":\"Other\",\"thumbnail\":[{\"url\":\"https://img.example/1.jpg\"}]}]}";

    @Test
    public void loadsOnceIntoTheCacheAndSendsTheKeyDeviceAndPlacement() {
        List<String> requested = new ArrayList<>();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    // Each URL is recorded before the answer is built, so requested.size() counts
                    // every call that reached the HTTP layer.
                    requested.add(chain.request().url().toString());
                    return new Response.Builder()
                            .request(chain.request())
                            .protocol(Protocol.HTTP_1_1)
                            .code(200)
                            .message("OK")
                            .body(ResponseBody.create(MediaType.get("application/json"), BODY))
                            .build();
                })
                .build();
        TaboolaRecommendationRepository repository = new TaboolaRecommendationRepository.TaboolaRecommendationRepositoryImpl(
                new TaboolaRemoteService(client).createEndpoints(), new ValueHolder<>());
        // This runs before the first load, because "api-key" and "device-7", which the request URL
        // must carry, are only given here.
        TaboolaConfigurator.init(RuntimeEnvironment.getApplication(),
                new TaboolaConfigurator.Config(true, "api-key", "publisher", Single.just("device-7")), repository);
        String shareUrl = "https://news.example/politics/story-123";

        repository.loadRecommendations(shareUrl).blockingAwait();
        // The second load for the same URL must not send a request; requested.size() staying at 1
        // shows it came from the cache.
        repository.loadRecommendations(shareUrl).blockingAwait();
        List<TaboolaRecommendation> recommendations = repository.getRecommendations(shareUrl).blockingGet();

        assertEquals(1, requested.size());
        assertEquals("Read this", recommendations.get(0).getName());
        assertEquals("https://img.example/1.jpg", recommendations.get(0).getThumbnail().get(0).getUrl());
        String url = requested.get(0);
        assertTrue(url, url.contains("app.apikey=api-key"));
        assertTrue(url, url.contains("device.id=device-7"));
        // The placement name is URL-encoded, with each space sent as %20.
        assertTrue(url, url.contains("source.placement=Android%20Below%20Article%20Thumbnails"));
    }
}
