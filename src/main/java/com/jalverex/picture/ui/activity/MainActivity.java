/*
 * Shows the feed list as this screen's content. Only a fresh start, with no saved state, counts an
 * app open and adds the fragment; after recreation the fragment manager restores the tagged
 * "feeds" fragment itself.
 */
package com.jalverex.picture.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.jalverex.picture.ui.feeds.FeedsListFragment;
import com.jalverex.picture.util.RatePrefs;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            RatePrefs.countOpen();
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, new FeedsListFragment(), "feeds")
                    .commit();
        }
    }
}
