package com.solrodor.news.taco.list;

/**
 * Basic structure for M-V-P classes. It involves all necessary functions which have to be
 * implemented by the <code>Presenter</code> and which are accessible by the <code>View</code>.
 */
interface TacoListContract {

    /**
     * A view which shows contents might want to adjust the UI. The contract defined here provides
     * a set of methods to invoke from the presenter.
     */
    interface ContentView {
        /**
         * Called when an update brought new content, so the view can point the user to it.
         */
        void onVisible();

        /**
         * Called when the presenter is reset, so the view can drop its new-content indication.
         */
        void hideContent();

        /**
         * Request the UI to scroll to the first position.
         */
        void scrollToTop();

        /**
         * Returns the first visible position
         * @return Position from the current layout manager
         */
        int getFirstVisiblePosition();
    }

    /**
     * Presenters do not hold on to views beyond the attach/detach lifecycle.
     * @param view a <code>View</code> which implements {@link ContentView} to later update
     */
    void attachView(ContentView view);

    /**
     * Presenters do not hold on to views beyond the attach/detach lifecycle.
     * @param view the <code>View</code> to detach and therefore release resources.
     */
    void detachView(ContentView view);

    /**
     * Checks the differences carried by the <code>update</code>. When the list is scrolled away
     * from the top and the update changed it, {@link ContentView#onVisible()} is called.
     * @param update object holding the diff and the new items
     */
    void applyUpdate(TacoListUpdate update);

    /**
     * Makes the view reset some data so the view behavior reflects a specific state.
     */
    void reset();

    /**
     * Return true once the view has been told about new content and not reset since.
     * @return boolean true when new content was shown
     */
    boolean isVisible();

    /**
     * Called from the view once it wants the list to scroll to the
     * first position.
     */
    void scrollToTop();
}
