/*
 * Gives fragments shortcuts for finding views, plus two hooks: one that runs once the activity
 * exists and one that runs whenever the fragment is shown or hidden. The visibility hook merges
 * lifecycle and hide/show events, so one change can fire it twice, e.g. false on pause and false
 * again on a later hide.
 */
package com.jalverex.picture.ui.feeds;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

public class BaseFragment extends Fragment {
    public View findViewById(int id) {
        // Works only while the fragment has a view; before onCreateView returns, getView gives
        // null.
        return getView().findViewById(id);
    }

    public View findViewById(View view, int id) {
        return view.findViewById(id);
    }

    /**
     * Called once the fragment's activity exists.
     */
    public void onFragmentCreated(Bundle savedInstanceState) {
    }

    /**
     * Called as the fragment is shown (resumed, unhidden) and hidden (paused, hidden).
     */
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onFragmentCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        onVisibilityChanged(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        onVisibilityChanged(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibilityChanged(!hidden);
    }
}
