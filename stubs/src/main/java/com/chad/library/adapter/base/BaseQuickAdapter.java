/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which isn't served by the
 * registries reachable here: the list adapter, with headers, an empty view and load more.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items. Each item gets a row inflated from the layout given
 * to the constructor and is bound by {@link #convert}.
 *
 * <p>Adapter positions, in order:
 * <ul>
 *   <li>the header row, present while at least one header view was added: all header views stacked
 *       vertically in one row, so {@link #getHeaderLayoutCount()} is 0 or 1;</li>
 *   <li>one row per item; the item at data index {@code i} sits at adapter position
 *       {@code i + getHeaderLayoutCount()};</li>
 *   <li>the load-more footer, present while load more is on (a listener is set and it is enabled),
 *       the data isn't empty and the end hasn't been reached with the end view hidden.</li>
 * </ul>
 * While the data is empty and an empty view is set, the empty view is the only row, preceded by
 * the header row if {@link #setHeaderAndEmpty} was turned on.
 *
 * <p>Load more: binding the footer, which happens when it scrolls into view after the last row,
 * shows the loading view and asks the listener for the next page (posted, outside the layout
 * pass). No further request is made until {@link #loadMoreComplete()} (the footer then asks again
 * the next time it is bound), {@link #loadMoreEnd()} stops it until new data is set, and
 * {@link #loadMoreFail()} shows the fail view, which asks again when tapped.
 *
 * <p>The list passed to {@link #setNewData} is kept and edited in place, not copied, so a caller
 * may change it and call notifyDataSetChanged. A read-only list is copied into an ArrayList the
 * first time the adapter has to change it.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /** Asked for the next page when the load-more footer comes into view. */
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /** Told about a tap on an item row; position is the item's index in the data. */
    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
    }

    // View types of the rows that are not items; far from small item types and resource ids.
    private static final int HEADER_VIEW = 0x10000111;
    private static final int EMPTY_VIEW = 0x10000222;
    private static final int LOAD_MORE_VIEW = 0x10000333;

    private static final int LOAD_MORE_IDLE = 0;
    private static final int LOAD_MORE_LOADING = 1;
    private static final int LOAD_MORE_FAILED = 2;
    private static final int LOAD_MORE_ENDED = 3;

    /** The context of the RecyclerView this adapter is attached to (null until then). */
    protected Context mContext;

    private final int layoutResId;
    private List<T> data;
    private RecyclerView recyclerView;

    private LinearLayout headerLayout;
    private boolean headerAndEmpty;

    private View emptyView;
    private int emptyLayoutResId;

    private LoadMoreView loadMoreView;
    private RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled;
    private boolean loadEndGone;
    private int loadMoreState = LOAD_MORE_IDLE;

    private OnItemClickListener onItemClickListener;

    /** Rows are inflated from layoutResId. */
    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data != null ? data : new ArrayList<T>();
    }

    /** Binds one item to its row. */
    protected abstract void convert(K helper, T item);

    // ---------------------------------------------------------------- data

    /** The items (the list itself, not a copy). */
    public List<T> getData() {
        return data;
    }

    /** The item at this data index, or null if there is none. */
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /** Replaces the items with this list (kept, not copied; null means none) and resets load more. */
    public void setNewData(List<T> newData) {
        data = newData != null ? newData : new ArrayList<T>();
        loadMoreState = LOAD_MORE_IDLE;
        loadEndGone = false;
        notifyDataSetChanged();
    }

    /** Appends the items (null or empty adds nothing). */
    public void addData(Collection<? extends T> newData) {
        if (newData == null || newData.isEmpty()) {
            return;
        }
        int start = data.size();
        try {
            data.addAll(newData);
        } catch (UnsupportedOperationException readOnly) {
            data = new ArrayList<>(data);
            data.addAll(newData);
        }
        if (start == 0) {
            notifyDataSetChanged(); // the empty view or the footer comes or goes too
        } else {
            notifyItemRangeInserted(getHeaderLayoutCount() + start, newData.size());
        }
    }

    /** Inserts the item at this data index. */
    public void addData(int position, T item) {
        try {
            data.add(position, item);
        } catch (UnsupportedOperationException readOnly) {
            data = new ArrayList<>(data);
            data.add(position, item);
        }
        if (data.size() == 1) {
            notifyDataSetChanged();
        } else {
            notifyItemInserted(getHeaderLayoutCount() + position);
            // the rows after it are rebound, so bindings that depend on the position stay right
            notifyItemRangeChanged(getHeaderLayoutCount() + position + 1, data.size() - position - 1);
        }
    }

    /** Removes the item at this data index; an index outside the data is ignored. */
    public void remove(int position) {
        if (position < 0 || position >= data.size()) {
            return;
        }
        try {
            data.remove(position);
        } catch (UnsupportedOperationException readOnly) {
            data = new ArrayList<>(data);
            data.remove(position);
        }
        if (data.isEmpty()) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(getHeaderLayoutCount() + position);
            notifyItemRangeChanged(getHeaderLayoutCount() + position, data.size() - position);
        }
    }

    // ---------------------------------------------------------------- headers

    /** 1 while there is a header row (at least one header view), else 0. */
    public int getHeaderLayoutCount() {
        return headerLayout != null && headerLayout.getChildCount() > 0 ? 1 : 0;
    }

    /** Adds a header view below the ones already added. */
    public void addHeaderView(View header) {
        addHeaderView(header, -1);
    }

    /** Makes this view the first header view, replacing the current first one if there is one. */
    public void setHeaderView(View header) {
        if (headerLayout == null || headerLayout.getChildCount() == 0) {
            addHeaderView(header, 0);
        } else {
            headerLayout.removeViewAt(0);
            detach(header);
            headerLayout.addView(header, 0);
        }
    }

    /** Removes every header view, and with them the header row. */
    public void removeAllHeaderView() {
        if (getHeaderLayoutCount() == 0) {
            return;
        }
        boolean shown = isHeaderRowShown();
        headerLayout.removeAllViews();
        if (shown) {
            notifyItemRemoved(0);
        }
    }

    /** Whether the header row stays above the empty view (default: hidden while the empty view shows). */
    public void setHeaderAndEmpty(boolean headerAndEmpty) {
        boolean changed = this.headerAndEmpty != headerAndEmpty;
        this.headerAndEmpty = headerAndEmpty;
        if (changed && isEmptyShown() && getHeaderLayoutCount() == 1) {
            notifyDataSetChanged();
        }
    }

    private void addHeaderView(View header, int index) {
        boolean shownBefore = isHeaderRowShown();
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
        }
        detach(header);
        headerLayout.addView(header, index);
        if (!shownBefore && isHeaderRowShown()) {
            notifyItemInserted(0);
        }
    }

    private boolean isHeaderRowShown() {
        return getHeaderLayoutCount() == 1 && (!isEmptyShown() || headerAndEmpty);
    }

    // ---------------------------------------------------------------- empty view

    /** The view shown instead of the rows while the data is empty (null: none). */
    public void setEmptyView(View view) {
        boolean shownBefore = isEmptyShown();
        emptyView = view;
        emptyLayoutResId = 0;
        if (shownBefore || isEmptyShown()) {
            notifyDataSetChanged();
        }
    }

    /** The layout shown instead of the rows while the data is empty. */
    public void setEmptyView(int layoutResId) {
        if (recyclerView != null) {
            setEmptyView(LayoutInflater.from(recyclerView.getContext())
                    .inflate(layoutResId, recyclerView, false));
            return;
        }
        // not attached yet: inflated into the RecyclerView when the row is created
        boolean shownBefore = isEmptyShown();
        emptyView = null;
        emptyLayoutResId = layoutResId;
        if (shownBefore || isEmptyShown()) {
            notifyDataSetChanged();
        }
    }

    private boolean isEmptyShown() {
        return (emptyView != null || emptyLayoutResId != 0) && data.isEmpty();
    }

    // ---------------------------------------------------------------- load more

    /** The load-more footer; without one the footer is an empty row. */
    public LoadMoreView getLoadMoreView() {
        return loadMoreView;
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
        if (getLoadMoreViewCount() == 1) {
            notifyItemChanged(getLoadMorePosition());
        }
    }

    /** Sets the listener asked for further pages and turns load more on. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        int before = getLoadMoreViewCount();
        loadMoreListener = listener;
        loadMoreEnabled = true;
        if (this.recyclerView == null && recyclerView != null) {
            this.recyclerView = recyclerView;
            mContext = recyclerView.getContext();
        }
        footerChanged(before, false);
    }

    /** Turns load more on or off (the footer comes or goes). */
    public void setEnableLoadMore(boolean enable) {
        int before = getLoadMoreViewCount();
        loadMoreEnabled = enable;
        footerChanged(before, false);
    }

    /** The requested page has arrived: load more may ask again. */
    public void loadMoreComplete() {
        setLoadMoreState(LOAD_MORE_IDLE);
    }

    /** The requested page failed: the footer shows its fail view, which asks again when tapped. */
    public void loadMoreFail() {
        setLoadMoreState(LOAD_MORE_FAILED);
    }

    /** There are no more pages: the footer shows its end view and asks no more until new data is set. */
    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** As {@link #loadMoreEnd()}; with gone true the footer is removed instead of showing the end view. */
    public void loadMoreEnd(boolean gone) {
        int before = getLoadMoreViewCount();
        loadEndGone = gone;
        loadMoreState = LOAD_MORE_ENDED;
        footerChanged(before, true);
    }

    private int getLoadMoreViewCount() {
        if (loadMoreListener == null || !loadMoreEnabled || data.isEmpty()) {
            return 0;
        }
        return loadMoreState == LOAD_MORE_ENDED && loadEndGone ? 0 : 1;
    }

    private int getLoadMorePosition() {
        return getHeaderLayoutCount() + data.size();
    }

    private void setLoadMoreState(int state) {
        int before = getLoadMoreViewCount();
        loadMoreState = state;
        footerChanged(before, true);
    }

    /** Tells the RecyclerView that the footer came, went or (if rebind) changed. */
    private void footerChanged(int before, boolean rebind) {
        int after = getLoadMoreViewCount();
        if (before == 0 && after == 1) {
            notifyItemInserted(getLoadMorePosition());
        } else if (before == 1 && after == 0) {
            notifyItemRemoved(getLoadMorePosition());
        } else if (before == 1 && rebind) {
            notifyItemChanged(getLoadMorePosition());
        }
    }

    private void requestLoadMore() {
        loadMoreState = LOAD_MORE_LOADING;
        // posted: the listener usually adds data, which must not happen during the layout pass
        Runnable request = new Runnable() {
            @Override
            public void run() {
                if (loadMoreState == LOAD_MORE_LOADING && loadMoreListener != null) {
                    loadMoreListener.onLoadMoreRequested();
                }
            }
        };
        if (recyclerView != null) {
            recyclerView.post(request);
        } else {
            new Handler(Looper.getMainLooper()).post(request);
        }
    }

    private void bindLoadMore(K holder) {
        if (loadMoreState == LOAD_MORE_IDLE) {
            requestLoadMore();
        }
        if (loadMoreView == null) {
            return;
        }
        showIfFound(holder, loadMoreView.getLoadingViewId(), loadMoreState == LOAD_MORE_LOADING);
        showIfFound(holder, loadMoreView.getLoadFailViewId(), loadMoreState == LOAD_MORE_FAILED);
        showIfFound(holder, loadMoreView.getLoadEndViewId(), loadMoreState == LOAD_MORE_ENDED);
    }

    private static void showIfFound(BaseViewHolder holder, int viewId, boolean visible) {
        View view = viewId != 0 ? holder.getView(viewId) : null;
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    // ---------------------------------------------------------------- clicks

    /** Told about taps on item rows (rows whose convert sets its own click listener excepted). */
    public void setOnItemClickListener(OnItemClickListener listener) {
        boolean rowsLackIt = onItemClickListener == null && listener != null;
        onItemClickListener = listener;
        if (rowsLackIt && !data.isEmpty()) {
            // rows bound before now get it when rebound
            notifyItemRangeChanged(getHeaderLayoutCount(), data.size());
        }
    }

    /** Tells the item click listener, if any, about a tap on the item at this data index. */
    public void setOnItemClick(View view, int position) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(this, view, position);
        }
    }

    // ---------------------------------------------------------------- RecyclerView.Adapter

    /** The RecyclerView this adapter is attached to, or was given with the load-more listener. */
    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public int getItemCount() {
        if (isEmptyShown()) {
            return headerAndEmpty && getHeaderLayoutCount() == 1 ? 2 : 1;
        }
        return getHeaderLayoutCount() + data.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyShown()) {
            return position == 0 && headerAndEmpty && getHeaderLayoutCount() == 1 ? HEADER_VIEW : EMPTY_VIEW;
        }
        int index = position - getHeaderLayoutCount();
        if (index < 0) {
            return HEADER_VIEW;
        }
        return index < data.size() ? getDefItemViewType(index) : LOAD_MORE_VIEW;
    }

    /** The view type of the item at this data index. */
    int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        switch (viewType) {
            case HEADER_VIEW:
                // a new holder each time; the one header layout moves into the holder being bound
                return createBaseViewHolder(newRowContainer(ViewGroup.LayoutParams.WRAP_CONTENT));
            case EMPTY_VIEW:
                if (emptyView == null && emptyLayoutResId != 0) {
                    emptyView = LayoutInflater.from(mContext).inflate(emptyLayoutResId, parent, false);
                }
                return createBaseViewHolder(newRowContainer(ViewGroup.LayoutParams.MATCH_PARENT));
            case LOAD_MORE_VIEW:
                return createLoadMoreViewHolder(parent);
            default:
                return onCreateDefViewHolder(parent, viewType);
        }
    }

    /** Creates the holder of an item row of this view type. */
    K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, layoutResId);
    }

    K createBaseViewHolder(ViewGroup parent, int layoutResId) {
        return createBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @SuppressWarnings("unchecked")
    private K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    private FrameLayout newRowContainer(int height) {
        FrameLayout container = new FrameLayout(mContext);
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return container;
    }

    private K createLoadMoreViewHolder(ViewGroup parent) {
        View footer;
        if (loadMoreView != null) {
            footer = LayoutInflater.from(parent.getContext()).inflate(loadMoreView.getLayoutId(), parent, false);
        } else {
            footer = newRowContainer(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadMoreState == LOAD_MORE_FAILED) {
                    loadMoreState = LOAD_MORE_IDLE;
                    notifyItemChanged(getLoadMorePosition()); // binding it asks again
                }
            }
        });
        return createBaseViewHolder(footer);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
                moveInto(headerLayout, (ViewGroup) holder.itemView, false);
                break;
            case EMPTY_VIEW:
                moveInto(emptyView, (ViewGroup) holder.itemView, true);
                break;
            case LOAD_MORE_VIEW:
                bindLoadMore(holder);
                break;
            default:
                bindItemClick(holder);
                convert(holder, getItem(position - getHeaderLayoutCount()));
                break;
        }
    }

    private void bindItemClick(final K holder) {
        if (onItemClickListener == null) {
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    setOnItemClick(v, position - getHeaderLayoutCount());
                }
            }
        });
    }

    /**
     * Puts the header layout or the empty view into the row being bound, taking it out of the row
     * that had it. The empty view's row takes the empty view's size (match_parent by default).
     */
    private static void moveInto(View view, ViewGroup row, boolean sizeRowFromView) {
        if (view == null || view.getParent() == row) {
            return;
        }
        row.removeAllViews();
        detach(view);
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (sizeRowFromView) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            width = params != null ? params.width : ViewGroup.LayoutParams.MATCH_PARENT;
            height = params != null ? params.height : ViewGroup.LayoutParams.MATCH_PARENT;
            ViewGroup.LayoutParams rowParams = row.getLayoutParams();
            rowParams.width = width;
            rowParams.height = height;
            row.setLayoutParams(rowParams);
        }
        row.addView(view, new FrameLayout.LayoutParams(width, height));
    }

    private static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        mContext = recyclerView.getContext();
        spanFullWidth(recyclerView.getLayoutManager());
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (this.recyclerView == recyclerView) {
            this.recyclerView = null;
        }
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        if (isSpecialType(holder.getItemViewType())) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
        }
    }

    /**
     * Header, empty and footer rows take a whole line of a grid: of a StaggeredGridLayoutManager
     * always, of a GridLayoutManager if the RecyclerView has it when the adapter is set (its span
     * lookup must not change during a layout).
     */
    private void spanFullWidth(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof GridLayoutManager)) {
            return;
        }
        final GridLayoutManager manager = (GridLayoutManager) layoutManager;
        final GridLayoutManager.SpanSizeLookup items = manager.getSpanSizeLookup();
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (isSpecialType(getItemViewType(position))) {
                    return manager.getSpanCount();
                }
                return items != null ? items.getSpanSize(position) : 1;
            }
        });
    }

    private static boolean isSpecialType(int viewType) {
        return viewType == HEADER_VIEW || viewType == EMPTY_VIEW || viewType == LOAD_MORE_VIEW;
    }
}
