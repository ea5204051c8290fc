/*
 * Serves a fixed list of fragments to a view pager and remembers the fragment the pager last made
 * primary, so callers can reach the page on screen through getCurrentFragment.
 */
package com.tordatia;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class FragmentAdapter<T extends Fragment> extends FragmentPagerAdapter {

    /**
     * The caller's list itself is stored, and position indexes straight into it.
     */
    private final List<T> fragments;
    private T currentFragment;

    public FragmentAdapter(FragmentManager fm, List<T> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public T getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager passes the object it has just made primary. This field stays null until the
        // pager first calls this method.
        currentFragment = (T) object;
    }

    public T getCurrentFragment() {
        return currentFragment;
    }
}
