/*
 * Checks that one set of pre-roll parameters yields exactly one ad tag URL. In that URL the
 * article address and the ad unit path are percent-encoded, the article id and player size appear
 * as plain values, and the tag text appears lowercased and without its accent.
 */
package app.ads.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VastUrlBuilderTest {

    @Test
    public void tagCarriesEncodedArticleUrlAndPlainLowerCaseStoryMeta() {
        PreRollParams params = new PreRollParams()
                .withArticleUrl("https://news.example/a?id=1&x=2")
                .withArticleId("77")
                .withTags("Économie")
                .withVideoAdId("/1234/video")
                .withPlayerSize(640, 360)
                .withAppName("News")
                .withUserAgent("Agent/1.0")
                .withApplicationVersion("1.0");

        String[] urls = VastUrlBuilder.buildVastUrls(params);

        assertEquals(1, urls.length);
        String url = urls[0];
        // Every reserved character of the article address is escaped, so '?' becomes %3F, '=' %3D
        // and '&' %26. Its own id=1&x=2 query therefore cannot split the tag's query into extra
        // parameters.
        String encodedArticle = "https%3A%2F%2Fnews.example%2Fa%3Fid%3D1%26x%3D2";
        assertTrue(url, url.contains("&url=" + encodedArticle + "&description_url=" + encodedArticle));
        assertTrue(url, url.contains("&msid=" + encodedArticle));
        assertTrue(url, url.contains("&iu=%2F1234%2Fvideo"));
        assertTrue(url, url.contains("&oid=77&"));
        assertTrue(url, url.contains("&playerWidth=640&playerHeight=360"));
        // The key and value appear as storymeta%3D inside an already-encoded parameter, and
        // 'Économie' must arrive as 'economie' followed by a plain '&'.
        assertTrue(url, url.contains("storymeta%3Deconomie&"));
    }
}
