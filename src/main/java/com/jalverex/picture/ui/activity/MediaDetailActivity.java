/*
 * Shows one post full screen, taking it from the EXTRA_FEEDS_INFO extra that the list puts on the
 * Intent. It picks the fragment by post type and puts it in the content area under the tag
 * "media". Because it uses replace rather than add, a recreated activity still ends up holding one
 * fragment.
 */
package com.jalverex.picture.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.jalverex.picture.entity.FeedsResult;
import com.jalverex.picture.ui.feeds.ImageFragment;
import com.jalverex.picture.ui.feeds.VideoFragment;

public class MediaDetailActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FeedsResult.DataBean item = (FeedsResult.DataBean) getIntent().getSerializableExtra("EXTRA_FEEDS_INFO");
        // Type 2 is a video; images, GIFs and YouTube items (type 3) are shown by ImageFragment.
        Fragment fragment = item.getType() == 2 ? VideoFragment.newInstance(item) : ImageFragment.newInstance(item);
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, "media")
                .commit();
    }
}
