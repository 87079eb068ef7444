package com.solrodor.news.ui.topic.main.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.jaltevio.database.TacosListDataStore;
import com.jaltevio.model.Taco;
import com.jaltevio.shared.util.SchedulerProvider;
import com.solrodor.library.ContentSyncFixture;
import com.solrodor.library.data.network.UpdateManager;
import com.solrodor.library.data.network.topic.TopicLocker;
import com.solrodor.news.analytics.AppComponent;
import com.solrodor.news.analytics.AppComponentImpl;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.AsyncSubject;
import io.reactivex.subjects.PublishSubject;

/**
 * The stories tab's topics: the selected topics stored from the content server's config, in order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopicsPagerViewModelTest {

    private ContentSyncFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new ContentSyncFixture();
    }

    private final ViewModelStore store = new ViewModelStore();

    @After
    public void tearDown() {
        store.clear();
        fixture.stop();
    }

    private static List<String> keys(TopicsPagerViewState state) {
        return state.getTopics().stream().map(Taco::getKey).collect(Collectors.toList());
    }

    @Test
    public void selectedTopicsBecomeThePagesAndAChosenPageSurvivesAConfigReload() {
        UpdateManager.INSTANCE.getConfigRequestCompletable().blockingAwait();
        TopicLocker topicLocker = fixture.graph.get(TopicLocker.class);
        AppComponentImpl analytics = new AppComponentImpl(RuntimeEnvironment.getApplication(), false);
        AsyncSubject<String> userId = AsyncSubject.create();
        userId.onComplete();
        analytics.initialize(new AppComponent.AnalyticsConfig("News App", "News", "Owner", "1234", "news.example",
                userId, "account", "android", "uk", "www.news.example", "6.0.1", "App:", false, false, () -> false))
                .blockingAwait();
        TopicsPagerActionProcessor processor = new TopicsPagerActionProcessor(
                fixture.graph.get(TacosListDataStore.class), analytics, topicLocker,
                Schedulers.trampoline(), Schedulers.trampoline());
        TopicsPagerViewModel viewModel = new ViewModelProvider(store, new ViewModelProvider.Factory() {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new TopicsPagerViewModel(processor, analytics, new SchedulerProvider.DefaultSchedulerProvider());
            }
        }).get(TopicsPagerViewModel.class);
        List<TopicsPagerViewState> states = new ArrayList<>();
        viewModel.getViewStates().subscribe(states::add);
        PublishSubject<TopicsPagerIntent> intents = PublishSubject.create();

        viewModel.bindIntents(intents.startWith(TopicsPagerIntent.InitialIntent.INSTANCE));
        TopicsPagerViewState loaded = states.get(states.size() - 1);
        assertEquals("[top_stories, politics]", keys(loaded).toString());
        assertEquals(0, loaded.getPosition());
        assertEquals("top_stories", topicLocker.getOpenedTopic());

        intents.onNext(new TopicsPagerIntent.TopicSelectedIntent(1, "politics", "Politics"));
        intents.onNext(TopicsPagerIntent.UpdatedFromConfigIntent.INSTANCE);

        TopicsPagerViewState reloaded = states.get(states.size() - 1);
        assertEquals(1, reloaded.getPosition());
    }
}
