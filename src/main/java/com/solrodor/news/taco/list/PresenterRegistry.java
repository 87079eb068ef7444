package com.solrodor.news.taco.list;

import java.util.HashMap;
import java.util.Map;

/**
 * Very simple registry which holds {@link TacoListContract} presenters by key.
 */
public class PresenterRegistry {

    /**
     * Holds one presenter per key. Putting an existing key again replaces the earlier presenter.
     */
    private Map<String, TacoListContract> presenters;

    public PresenterRegistry() {
        presenters = new HashMap<>();
    }

    /**
     * Returns the presenter which is associated with the <code>key</code>. If nothing is found,
     * this method returns <code>null</code>.
     *
     * @param tacoKey the taco key which identifies a list
     * @return the <code>Presenter</code> or <code>null</code> when nothing found.
     */
    public TacoListContract getPresenter(String tacoKey) {
        // Returns null for unknown keys, so callers must check before use.
        return presenters.get(tacoKey);
    }

    /**
     * Associates the <code>presenter</code> with the <code>key</code>.
     *
     * @param tacoKey   the key to identify the presenter (ideally the taco key)
     * @param presenter the presenter to put into the map
     */
    public void putPresenter(String tacoKey, TacoListContract presenter) {
        presenters.put(tacoKey, presenter);
    }
}
