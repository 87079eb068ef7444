package com.solrodor.news.ui.view;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * A FragmentStatePagerAdapter that keeps the page on screen (getCurrentFragment) and can drop the
 * pages it has made, so that a changed page list builds fresh fragments (clearCache).
 */
public abstract class CacheableFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private Fragment currentFragment;

    private boolean cacheCleared;

    public CacheableFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * The pages built so far are recreated on the next layout pass instead of being reused.
     */
    public void clearCache() {
        cacheCleared = true;
        notifyDataSetChanged();
        cacheCleared = false;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return cacheCleared ? POSITION_NONE : super.getItemPosition(object);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        currentFragment = (Fragment) object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object == currentFragment) {
            currentFragment = null;
        }
        super.destroyItem(container, position, object);
    }
}
