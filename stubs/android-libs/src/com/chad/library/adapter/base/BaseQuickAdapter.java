/*
 * Small working replacement for BaseRecyclerViewAdapterHelper (com.chad.library, 2.9.x API),
 * which no package registry serves. Written from this app's calls only.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list of T. Adapter rows, in order:
 * <ul>
 * <li>one header row (a vertical LinearLayout holding every header view) if any header view was
 * added; getHeaderLayoutCount() is 0 or 1;</li>
 * <li>the data rows, bound through convert(holder, item);</li>
 * <li>one footer row (a LinearLayout holding the footer views) if any;</li>
 * <li>one load-more row (a TextView) once a load-more listener is set, load more is enabled and
 * the data is not empty (hidden after loadMoreEnd(true)).</li>
 * </ul>
 * When the data is empty, an empty view is set and isUseEmpty is on, the rows are just the empty
 * view (plus header/footer if setHeaderFooterEmpty allowed them). Positions handed to the click
 * listeners are data positions (adapter position minus the header row).
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int HEADER_VIEW = 0x111;
    public static final int LOADING_VIEW = 0x222;
    public static final int FOOTER_VIEW = 0x333;
    public static final int EMPTY_VIEW = 0x555;

    /** Texts of the load-more row. */
    public static final String LOAD_MORE_LOADING_TEXT = "正在加载...";
    public static final String LOAD_MORE_END_TEXT = "没有更多数据了";
    public static final String LOAD_MORE_FAIL_TEXT = "加载失败，点击重试";

    private static final int STATUS_DEFAULT = 1, STATUS_LOADING = 2, STATUS_FAIL = 3, STATUS_END = 4;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected int mLayoutResId;
    protected List<T> mData;

    private RecyclerView mRecyclerView;
    private LinearLayout mHeaderLayout, mFooterLayout;
    private FrameLayout mEmptyLayout;
    private boolean mIsUseEmpty = true, mHeadAndEmptyEnable, mFootAndEmptyEnable;

    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;

    private RequestLoadMoreListener mLoadMoreListener;
    private boolean mLoadMoreEnable, mLoadMoreEndGone;
    private int mLoadMoreStatus = STATUS_DEFAULT;
    private Handler mHandler;

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(@Nullable List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId) {
        this(layoutResId, null);
    }

    /** Fills one data row. */
    protected abstract void convert(@NonNull K helper, T item);

    // ---------------------------------------------------------------- binding to a RecyclerView

    public void bindToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mContext = recyclerView.getContext();
        recyclerView.setAdapter(this);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (mRecyclerView == null) mRecyclerView = recyclerView;
        if (mContext == null) mContext = recyclerView.getContext();
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            // header, footer, empty and load-more rows take the full width of a grid
            final GridLayoutManager grid = (GridLayoutManager) lm;
            final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFixedViewType(getItemViewType(position)) ? grid.getSpanCount() : old.getSpanSize(position);
                }
            });
        }
    }

    protected boolean isFixedViewType(int type) {
        return type == HEADER_VIEW || type == FOOTER_VIEW || type == EMPTY_VIEW || type == LOADING_VIEW;
    }

    // ---------------------------------------------------------------- counting and view types

    public int getHeaderLayoutCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int getFooterLayoutCount() {
        return mFooterLayout == null || mFooterLayout.getChildCount() == 0 ? 0 : 1;
    }

    private boolean isEmptyShown() {
        return mIsUseEmpty && mData.isEmpty() && mEmptyLayout != null && mEmptyLayout.getChildCount() > 0;
    }

    private int getLoadMoreViewCount() {
        if (mLoadMoreListener == null || !mLoadMoreEnable || mData.isEmpty()) return 0;
        return mLoadMoreStatus == STATUS_END && mLoadMoreEndGone ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        if (isEmptyShown()) {
            return 1 + (mHeadAndEmptyEnable ? getHeaderLayoutCount() : 0)
                    + (mFootAndEmptyEnable ? getFooterLayoutCount() : 0);
        }
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        int header = getHeaderLayoutCount();
        if (isEmptyShown()) {
            boolean withHeader = mHeadAndEmptyEnable && header == 1;
            if (withHeader && position == 0) return HEADER_VIEW;
            return position == (withHeader ? 1 : 0) ? EMPTY_VIEW : FOOTER_VIEW;
        }
        if (position < header) return HEADER_VIEW;
        int index = position - header;
        if (index < mData.size()) return getDefItemViewType(index);
        index -= mData.size();
        return index < getFooterLayoutCount() ? FOOTER_VIEW : LOADING_VIEW;
    }

    /** View type of the data row at data position {@code position}. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    // ---------------------------------------------------------------- holders

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        final K holder;
        switch (viewType) {
            case HEADER_VIEW:
                holder = createBaseViewHolder(detach(mHeaderLayout));
                break;
            case FOOTER_VIEW:
                holder = createBaseViewHolder(detach(mFooterLayout));
                break;
            case EMPTY_VIEW:
                holder = createBaseViewHolder(detach(mEmptyLayout));
                break;
            case LOADING_VIEW:
                holder = createBaseViewHolder(createLoadMoreView(parent.getContext()));
                break;
            default:
                holder = onCreateDefViewHolder(parent, viewType);
                holder.itemView.setOnClickListener(v -> dispatchItemClick(holder, v));
        }
        holder.adapter = this;
        return holder;
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(inflate(mLayoutResId, parent));
    }

    protected View inflate(@LayoutRes int layoutResId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    /** All callers use BaseViewHolder as K; an adapter with its own holder class must override. */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
            case FOOTER_VIEW:
            case EMPTY_VIEW:
                break;
            case LOADING_VIEW:
                bindLoadMoreView((TextView) holder.itemView);
                break;
            default:
                convert(holder, getItem(position - getHeaderLayoutCount()));
        }
    }

    private static View detach(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    // ---------------------------------------------------------------- clicks

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public final OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemChildClickListener(@Nullable OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    private void dispatchItemClick(BaseViewHolder holder, View view) {
        int position = holder.getAdapterPosition();
        if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
            mOnItemClickListener.onItemClick(this, view, position - getHeaderLayoutCount());
        }
    }

    void dispatchChildClick(BaseViewHolder holder, View view) {
        int position = holder.getAdapterPosition();
        if (mOnItemChildClickListener != null && position != RecyclerView.NO_POSITION) {
            mOnItemChildClickListener.onItemChildClick(this, view, position - getHeaderLayoutCount());
        }
    }

    // ---------------------------------------------------------------- data

    /** Uses the given list itself (not a copy); null means a new empty list. */
    public void setNewData(@Nullable List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        if (mLoadMoreListener != null) {
            mLoadMoreEnable = true;
            mLoadMoreStatus = STATUS_DEFAULT;
            mLoadMoreEndGone = false;
        }
        notifyDataSetChanged();
    }

    public void addData(@NonNull T data) {
        mData.add(data);
        notifyInserted(mData.size() - 1, 1);
    }

    public void addData(@NonNull Collection<? extends T> newData) {
        int start = mData.size();
        mData.addAll(newData);
        notifyInserted(start, newData.size());
    }

    private void notifyInserted(int start, int count) {
        if (count == 0) return;
        // from empty: the empty view and the load-more row change as well
        if (mData.size() == count) notifyDataSetChanged();
        else notifyItemRangeInserted(getHeaderLayoutCount() + start, count);
    }

    /** Removes the item at data position {@code position}. */
    public void remove(int position) {
        mData.remove(position);
        if (mData.isEmpty()) notifyDataSetChanged();
        else notifyItemRemoved(getHeaderLayoutCount() + position);
    }

    /** Replaces the item at data position {@code index}. */
    public void setData(int index, @NonNull T data) {
        mData.set(index, data);
        notifyItemChanged(getHeaderLayoutCount() + index);
    }

    @NonNull
    public List<T> getData() {
        return mData;
    }

    /** Item at data position {@code position}, or null when out of range. */
    @Nullable
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** Rebinds the row of data position {@code position}. */
    public void refreshNotifyItemChanged(int position) {
        notifyItemChanged(position + getHeaderLayoutCount());
    }

    /** No-op: this replacement has no item animations. */
    public void openLoadAnimation(int animationType) {
    }

    /** No-op: this replacement has no item animations. */
    public void setNotDoAnimationCount(int count) {
    }

    // ---------------------------------------------------------------- header and footer

    public int addHeaderView(View header) {
        return addHeaderView(header, -1);
    }

    public int addHeaderView(View header, int index) {
        if (mHeaderLayout == null) mHeaderLayout = newRowLayout(header.getContext());
        return addToRow(mHeaderLayout, header, index);
    }

    /** Replaces the header view at index 0 (adds one if there is none). */
    public int setHeaderView(View header) {
        return setHeaderView(header, 0);
    }

    public int setHeaderView(View header, int index) {
        if (mHeaderLayout == null || mHeaderLayout.getChildCount() <= index) return addHeaderView(header, index);
        mHeaderLayout.removeViewAt(index);
        mHeaderLayout.addView(detach(header), index);
        return index;
    }

    public void removeHeaderView(View header) {
        removeFromRow(mHeaderLayout, header);
    }

    public void removeAllHeaderView() {
        removeFromRow(mHeaderLayout, null);
    }

    public LinearLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    public int addFooterView(View footer) {
        return addFooterView(footer, -1);
    }

    public int addFooterView(View footer, int index) {
        if (mFooterLayout == null) mFooterLayout = newRowLayout(footer.getContext());
        return addToRow(mFooterLayout, footer, index);
    }

    /** Replaces the footer view at index 0 (adds one if there is none). */
    public int setFooterView(View footer) {
        if (mFooterLayout == null || mFooterLayout.getChildCount() == 0) return addFooterView(footer, 0);
        mFooterLayout.removeViewAt(0);
        mFooterLayout.addView(detach(footer), 0);
        return 0;
    }

    public void removeFooterView(View footer) {
        removeFromRow(mFooterLayout, footer);
    }

    public void removeAllFooterView() {
        removeFromRow(mFooterLayout, null);
    }

    private static LinearLayout newRowLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private int addToRow(LinearLayout row, View view, int index) {
        int count = row.getChildCount();
        if (index < 0 || index > count) index = count;
        row.addView(detach(view), index);
        if (count == 0) notifyDataSetChanged(); // the header/footer row appears
        return index;
    }

    /** Removes {@code view}, or every view when null; the row goes away when it becomes empty. */
    private void removeFromRow(LinearLayout row, @Nullable View view) {
        if (row == null || row.getChildCount() == 0) return;
        if (view == null) row.removeAllViews();
        else row.removeView(view);
        if (row.getChildCount() == 0) notifyDataSetChanged();
    }

    // ---------------------------------------------------------------- empty view

    public void setEmptyView(@LayoutRes int layoutResId, ViewGroup viewGroup) {
        setEmptyView(LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false));
    }

    /** Sets the view shown instead of rows while the data is empty; also turns isUseEmpty on. */
    public void setEmptyView(View emptyView) {
        boolean before = isEmptyShown();
        if (mEmptyLayout == null) mEmptyLayout = new FrameLayout(emptyView.getContext());
        ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
        mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
                lp != null ? lp.width : ViewGroup.LayoutParams.MATCH_PARENT,
                lp != null ? lp.height : ViewGroup.LayoutParams.MATCH_PARENT));
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(detach(emptyView));
        mIsUseEmpty = true;
        if (before || isEmptyShown()) notifyDataSetChanged();
    }

    public void isUseEmpty(boolean isUseEmpty) {
        boolean before = isEmptyShown();
        mIsUseEmpty = isUseEmpty;
        if (before != isEmptyShown()) notifyDataSetChanged();
    }

    /** Whether the header row / footer row are still shown together with the empty view. */
    public void setHeaderFooterEmpty(boolean isHeadAndEmpty, boolean isFootAndEmpty) {
        mHeadAndEmptyEnable = isHeadAndEmpty;
        mFootAndEmptyEnable = isFootAndEmpty;
        if (isEmptyShown()) notifyDataSetChanged();
    }

    // ---------------------------------------------------------------- load more

    /**
     * Turns load more on. When the load-more row is bound while idle, the row switches to loading
     * and the listener is called from a task posted to the main looper.
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        if (mRecyclerView == null) mRecyclerView = recyclerView;
        changeLoadMore(() -> {
            mLoadMoreListener = listener;
            mLoadMoreEnable = true;
            mLoadMoreStatus = STATUS_DEFAULT;
            mLoadMoreEndGone = false;
        });
    }

    public void setEnableLoadMore(boolean enable) {
        changeLoadMore(() -> mLoadMoreEnable = enable);
    }

    /** True from the moment the load-more row asked for more until complete/end/fail. */
    public boolean isLoading() {
        return mLoadMoreStatus == STATUS_LOADING;
    }

    /** Back to idle: the next bind of the load-more row asks for more again. */
    public void loadMoreComplete() {
        changeLoadMore(() -> {
            mLoadMoreStatus = STATUS_DEFAULT;
            mLoadMoreEndGone = false;
        });
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** No more pages: shows the end text, or removes the load-more row when {@code gone}. */
    public void loadMoreEnd(boolean gone) {
        changeLoadMore(() -> {
            mLoadMoreStatus = STATUS_END;
            mLoadMoreEndGone = gone;
        });
    }

    /** Shows the failure text; tapping the row asks the listener again. */
    public void loadMoreFail() {
        changeLoadMore(() -> {
            mLoadMoreStatus = STATUS_FAIL;
            mLoadMoreEndGone = false;
        });
    }

    public void disableLoadMoreIfNotFullPage() {
        disableLoadMoreIfNotFullPage(mRecyclerView);
    }

    /**
     * Checks now (not later): if the RecyclerView uses a LinearLayoutManager and its laid-out rows
     * do not overflow it (nothing laid out yet counts as not full), load more is turned off. A
     * later setEnableLoadMore(true) or setNewData(..) turns it back on.
     */
    public void disableLoadMoreIfNotFullPage(RecyclerView recyclerView) {
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) return;
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        boolean full = lm.findFirstCompletelyVisibleItemPosition() > 0
                || lm.findLastCompletelyVisibleItemPosition() + 1 < getItemCount();
        if (!full) setEnableLoadMore(false);
    }

    /** Applies a load-more state change and notifies the row change it causes. */
    private void changeLoadMore(Runnable change) {
        int position = getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
        int before = getLoadMoreViewCount();
        change.run();
        int after = getLoadMoreViewCount();
        if (before == 1 && after == 1) notifyItemChanged(position);
        else if (before == 1) notifyItemRemoved(position);
        else if (after == 1) notifyItemInserted(position);
    }

    private TextView createLoadMoreView(Context context) {
        TextView view = new TextView(context);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setOnClickListener(v -> {
            if (mLoadMoreStatus == STATUS_FAIL) {
                changeLoadMore(() -> mLoadMoreStatus = STATUS_LOADING);
                fireLoadMore();
            }
        });
        return view;
    }

    private void bindLoadMoreView(TextView view) {
        if (mLoadMoreStatus == STATUS_DEFAULT && mLoadMoreEnable && mLoadMoreListener != null) {
            mLoadMoreStatus = STATUS_LOADING;
            // posted: the listener may change the data, which is not allowed during a layout pass
            if (mHandler == null) mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(this::fireLoadMore);
        }
        view.setText(mLoadMoreStatus == STATUS_END ? LOAD_MORE_END_TEXT
                : mLoadMoreStatus == STATUS_FAIL ? LOAD_MORE_FAIL_TEXT : LOAD_MORE_LOADING_TEXT);
    }

    private void fireLoadMore() {
        if (mLoadMoreStatus == STATUS_LOADING && mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMoreRequested();
        }
    }

    // ---------------------------------------------------------------- expandable items

    /**
     * Expands the AbstractExpandableItem at adapter position {@code position}: its children (and,
     * under children that are already expanded, theirs) are inserted after it.
     *
     * @return the number of rows inserted
     */
    public int expand(int position) {
        int index = position - getHeaderLayoutCount();
        if (!(getItem(index) instanceof AbstractExpandableItem)) return 0;
        int count = expandAt(index, false);
        notifyItemChanged(position);
        if (count > 0) notifyItemRangeInserted(position + 1, count);
        return count;
    }

    /** Expands every expandable item, at every level. */
    public void expandAll() {
        for (int i = mData.size() - 1; i >= 0; i--) expandAt(i, true);
        notifyDataSetChanged();
    }

    /**
     * Collapses the AbstractExpandableItem at adapter position {@code position}, removing the rows
     * shown under it.
     *
     * @return the number of rows removed
     */
    public int collapse(int position) {
        int index = position - getHeaderLayoutCount();
        T item = getItem(index);
        if (!(item instanceof AbstractExpandableItem)) return 0;
        AbstractExpandableItem<?> expandable = (AbstractExpandableItem<?>) item;
        if (!expandable.isExpanded()) return 0;
        int count = Math.min(shownUnder(expandable, false).size(), mData.size() - index - 1);
        mData.subList(index + 1, index + 1 + count).clear();
        expandable.setExpanded(false);
        notifyItemChanged(position);
        if (count > 0) notifyItemRangeRemoved(position + 1, count);
        return count;
    }

    @SuppressWarnings("unchecked")
    private int expandAt(int index, boolean allLevels) {
        T item = getItem(index);
        if (!(item instanceof AbstractExpandableItem)) return 0;
        AbstractExpandableItem<?> expandable = (AbstractExpandableItem<?>) item;
        if (expandable.isExpanded()) return 0;
        List<Object> rows = shownUnder(expandable, allLevels);
        mData.addAll(index + 1, (List<T>) (List<?>) rows);
        expandable.setExpanded(true);
        return rows.size();
    }

    /** Rows shown under an expanded item; with allLevels every nested item gets expanded. */
    private static List<Object> shownUnder(AbstractExpandableItem<?> item, boolean allLevels) {
        List<Object> rows = new ArrayList<>();
        for (Object sub : item.getSubItems()) {
            rows.add(sub);
            if (sub instanceof AbstractExpandableItem) {
                AbstractExpandableItem<?> child = (AbstractExpandableItem<?>) sub;
                if (allLevels) child.setExpanded(true);
                if (child.isExpanded()) rows.addAll(shownUnder(child, allLevels));
            }
        }
        return rows;
    }
}
