package com.jaltevio.database;

import com.jaltevio.database.dbhelper.OnboardingHelper;
import com.jaltevio.database.dbhelper.TacoHelper;

import java.util.List;

/**
 * Lists of topics: the user's selected tacos, or all topics grouped by onboarding page.
 */
@SuppressWarnings("rawtypes")
public class TacosListDataStore extends CachedDataStore<String, List> {

    /** List&lt;Taco&gt;: the selected topics in config order. */
    public static final String KEY_SELECTED_TACO_LIST = "selected_tacos";
    /** List&lt;List&lt;Taco&gt;&gt;: the topics of each onboarding page. */
    public static final String ALL_TOPICS = "all_topics";

    private final OnboardingHelper onboardingHelper;
    private final TacoHelper tacoHelper;

    public TacosListDataStore(OnboardingHelper onboardingHelper, TacoHelper tacoHelper) {
        this.onboardingHelper = onboardingHelper;
        this.tacoHelper = tacoHelper;
    }

    @Override
    protected List readFromDatabase(String key) {
        if (ALL_TOPICS.equals(key)) {
            return tacoHelper.getAllTopics(onboardingHelper.getOnBoarding());
        }
        return tacoHelper.getSelectedTacos();
    }
}
