package com.avatarqing.lib.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * Replacement for the load-more library's container (not served): wraps a list, its first child,
 * and asks its handler for more when the list's last row shows, until told that nothing is left.
 */
public class LoadMoreContainer extends FrameLayout implements AbsListView.OnScrollListener {
    public interface LoadMoreHandler {
        void onLoadMore(LoadMoreContainer container);
    }

    private LoadMoreHandler handler;
    private boolean loading;
    private boolean hasMore;

    public LoadMoreContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((AbsListView) getChildAt(0)).setOnScrollListener(this);
    }

    public void setLoadMoreHandler(LoadMoreHandler handler) {
        this.handler = handler;
    }

    /**
     * Ends a load; no more is asked for until a load has finished with hasMore.
     */
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        // emptyResult is ignored in this stub, while the library uses it to show its empty-result
        // footer.
        loading = false;
        this.hasMore = hasMore;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (handler != null && hasMore && !loading && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            handler.onLoadMore(this);
        }
    }
}
