/*
 * Checks the comment count lookup against a local content server started for each test. setUp
 * wraps the application so that only the comments API URL resource resolves to that server. It
 * then initializes the article configuration with the wrapped context and builds the repository
 * from an API created by CommentsApiModule. The tests count the server's hits per path to see
 * which requests were made.
 */
package app.feature.comments.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.jaltevio.comments.data.remote.CommentsApiModule;
import com.jaltevio.shared.util.SchedulerProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.article.ArticleAds;
import app.comments.R;
import app.comments.web.UnsupportedPublicationException;
import contentserver.ContentServer;
import io.reactivex.Observable;
import kotlin.Unit;
import okhttp3.OkHttpClient;

/**
 * An article's comment count comes from the comments service (the stand-in), asked under the
 * publication of the article's host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommentRepositoryTest {

    private ContentServer server;
    private CommentRepository repository;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; getBaseUrl gives the address actually in use.
        server = ContentServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        // The comments service setting points at this run's stand-in.
        Resources resources = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(),
                app.getResources().getConfiguration()) {
            @Override
            public String getString(int id) {
                // Only the comments API URL id is redirected; every other id falls through to the
                // application's real resources.
                return id == R.string.comments_api_url ? server.getBaseUrl() : app.getResources().getString(id);
            }
        };
        Context context = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
        ArticleAds.init(new ArticleAds.Config(context, false, new SchedulerProvider.DefaultSchedulerProvider(),
                () -> "", () -> Unit.INSTANCE, Observable.never(), new OkHttpClient()));
        repository = new CommentRepository.ArticleRepository(new CommentsApiModule().createApi());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void countComesFromTheArticlesCommentsContainer() {
        int count = repository.getCommentCount("1001", server.getBaseUrl() + "news/bridge-reopens-1001?src=app")
                .blockingGet();

        // The site lookup and the count request are each made once. The container path c-1001 is
        // taken from the article id 1001, and its count comes back as 12.
        assertEquals(12, count);
        assertEquals(1, server.getHits("v4/livecomments/solrodor-site"));
        assertEquals(1, server.getHits("v4/livecomments/solrodor-site/c-1001/comments/visible/count"));
    }

    @Test
    public void anArticleOfAnotherSiteFailsWithoutAskingTheService() {
        // A host other than the server's makes the call fail with UnsupportedPublicationException.
        // The zero hit count shows the site lookup was never requested.
        repository.getCommentCount("1001", "https://elsewhere.example/news/1001").test()
                .assertError(UnsupportedPublicationException.class);

        assertEquals(0, server.getHits("v4/livecomments/solrodor-site"));
    }
}
