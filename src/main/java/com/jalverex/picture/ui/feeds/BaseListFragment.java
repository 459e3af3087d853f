/*
 * Runs the shared load cycle for paged lists. Once the view is built, page 1 is requested at once,
 * and later pages are requested by the load-more container when usePaging allows it. Each page is
 * fetched on a plain thread and handed back to the main thread, where the subclass parses it,
 * checks it and merges it with ads before the rows are added and page moves on. Subclasses supply
 * the adapter, which must be a FeedsAdapter, along with the parsing, validity check, ad merging
 * and success report.
 */
package com.jalverex.picture.ui.feeds;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import b.a.a.a.e;

import com.avatarqing.lib.loadmore.LoadMoreContainer;
import com.funny.club.cricket.R;
import com.jalverex.picture.ui.adapter.FeedsAdapter;
import com.jalverex.picture.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

/**
 * A list that loads its pages from the feed URL setting (R.string.feeds_url, which takes the page
 * number): fetched off the main thread, then parsed, checked, merged with ads and added on it.
 */
public abstract class BaseListFragment extends BaseFragment implements LoadMoreContainer.LoadMoreHandler {
    protected ListView listView;
    /**
     * The last page loaded; 0 before the first.
     */
    protected int page;

    private BaseAdapter adapter;
    private LoadMoreContainer loadMoreContainer;

    protected abstract BaseAdapter createAdapter();

    protected abstract boolean usePaging();

    /**
     * May throw a RuntimeException on bad content; onPageFetched catches it and treats the page as
     * missing.
     */
    protected abstract Object parseResponse(String content);

    /**
     * Must accept null, which stands for a failed fetch or a parse that threw.
     */
    protected abstract boolean isValidResponse(Object response);

    protected abstract List<?> mergeWithAds(Object response);

    protected abstract void reportLoadSuccess();

    protected String getReportName() {
        return getClass().getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadMoreContainer = (LoadMoreContainer) findViewById(R.id.load_more_container);
        listView = (ListView) findViewById(R.id.list_view);
        setupListView();
        loadPage(1);
    }

    protected void setupListView() {
        adapter = createAdapter();
        listView.setAdapter(adapter);
        // Without paging only page 1 is ever requested, because the container gets no handler.
        if (usePaging()) {
            loadMoreContainer.setLoadMoreHandler(this);
        }
    }

    /**
     * Runs only after a page has passed isValidResponse, so page counts valid pages only. The
     * finish flags are the reverse of those on the failure path, which leaves the container ready
     * to ask for more.
     */
    protected void onDataLoaded(int loadingPage, e[] headers, String url, boolean isFromCache) {
        page = loadingPage;
        loadMoreContainer.loadMoreFinish(false, true);
    }

    @Override
    public void onLoadMore(LoadMoreContainer container) {
        // page is read when the container asks, so the request after page 1 is for page 2. A
        // failed page never moves page on.
        loadPage(page + 1);
    }

    private void loadPage(final int loadingPage) {
        final String url = getString(R.string.feeds_url, loadingPage);
        // Taken here on the main thread, because the background thread needs the activity to post
        // its result back.
        final Activity activity = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String content = fetch(url);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPageFetched(loadingPage, url, content);
                    }
                });
            }
        }).start();
    }

    private String fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes the whole body a single token, so next() returns all of it;
            // an empty body has no token and gives an empty string.
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";
        } catch (IOException ex) {
            LogUtil.d(getTag(), "Failed to load " + url + ": " + ex);
            // null, unlike an empty body, marks a fetch that failed.
            return null;
        }
    }

    private void onPageFetched(int loadingPage, String url, String content) {
        Object response = null;
        try {
            response = content != null ? parseResponse(content) : null;
        } catch (RuntimeException ex) {
            LogUtil.d(getTag(), "Bad response from " + url + ": " + ex);
        }
        // A failed, unreadable or empty page ends paging.
        if (!isValidResponse(response)) {
            loadMoreContainer.loadMoreFinish(true, false);
            return;
        }
        // mergeWithAds counts the rows already shown, so it runs before the page is added.
        List<?> rows = mergeWithAds(response);
        ((FeedsAdapter) adapter).getItems().addAll(rows);
        adapter.notifyDataSetChanged();
        onDataLoaded(loadingPage, new e[0], url, false);
        reportLoadSuccess();
    }
}
