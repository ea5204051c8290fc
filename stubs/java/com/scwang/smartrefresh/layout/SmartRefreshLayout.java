/**
 * Stand-in for the SmartRefresh library's layout: the support library's pull-to-refresh layout,
 * plus a load-more call when its list child is scrolled to the end, or pulled up at its end.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean autoLoadMore = true;
    private boolean noMoreData;
    private boolean loading;
    private boolean notified;
    private View list;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                notifyRefresh();
            }
        });
    }

    /**
     * Notifies as soon as a pull turns refreshing on, not only when the spinner animation ends.
     * A pull up at the end of the list loads more, also when its rows fit and it cannot scroll.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean was = isRefreshing();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && list != null
                && downY - ev.getY() > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            checkLoadMore(list);
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (!was && isRefreshing()) {
            notifyRefresh();
        }
        return handled;
    }

    private void notifyRefresh() {
        if (!notified && refreshListener != null) {
            notified = true;
            refreshListener.onRefresh(this);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        if (!refreshing) {
            notified = false;
        }
    }

    /** Every addView ends here (also while inflating): hooks the scroll of a list child. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof RecyclerView || child instanceof AbsListView) {
            list = child;
        }
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    if (dy > 0) {
                        checkLoadMore(view);
                    }
                }
            });
        } else if (child instanceof AbsListView) {
            ((AbsListView) child).setOnScrollListener(new AbsListView.OnScrollListener() {
                private int lastFirst;

                @Override
                public void onScrollStateChanged(AbsListView view, int state) {
                    if (state == SCROLL_STATE_IDLE) {
                        checkLoadMore(view);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                    if (first > lastFirst) {
                        checkLoadMore(view);
                    }
                    lastFirst = first;
                }
            });
        }
    }

    private void checkLoadMore(View list) {
        // With auto load-more turned off, nothing loads here, not even on a pull up at the end of
        // the list, while the real SmartRefreshLayout still loads more when the user drags its
        // footer up.
        if (autoLoadMore && !noMoreData && !loading && loadMoreListener != null
                && !list.canScrollVertically(1)) {
            loading = true;
            loadMoreListener.onLoadMore(this);
        }
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        autoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this;
    }

    /** Shows the spinner and calls the refresh listener. */
    @Override
    public RefreshLayout autoRefresh() {
        setRefreshing(true);
        notified = false;
        notifyRefresh();
        return this;
    }
}
