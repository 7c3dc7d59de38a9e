/*
 * Generic RecyclerView adapter base. Subclasses give a layout for each view type and fill each row
 * in convert, while the adapter owns the data list and the change notifications. ViewHolder caches
 * child views by id and lets convert register child click handlers, which forward to the adapter's
 * current OnItemChildClickListener together with the row's adapter position.
 */
package com.mobile.cloudcubic.baidupushchat.baidupush_chat.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器基类：持有数据列表，按 viewType 取布局（getLayoutId），在 convert 中绑定；
 * 绑定时用 addOnClickListener 登记的子 View 点击回调 OnItemChildClickListener
 */
public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseQuickAdapter.ViewHolder> {

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    protected Context mContext;
    protected List<T> mData;
    private OnItemChildClickListener mOnItemChildClickListener;

    public BaseQuickAdapter(Context context, List<T> data) {
        this.mContext = context;
        // A null list becomes a new empty list, so mData is never null. A non-null list is kept by
        // reference, so outside changes to it show after a notify.
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract int getLayoutId(int viewType);

    protected abstract void convert(ViewHolder helper, T item);

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.mOnItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    public List<T> getData() {
        return mData;
    }

    public void replaceData(List<T> data) {
        // Passing the adapter's own list skips the clear, which would otherwise empty the source
        // before addAll; in both cases a full refresh is sent.
        if (data != mData) {
            mData.clear();
            if (data != null) mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(T data) {
        mData.add(data);
        // Appends and notifies only the new index: with 3 items the new one gets position 3.
        notifyItemInserted(mData.size() - 1);
    }

    public T getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false);
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, mData.get(position));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<View>();
        private final BaseQuickAdapter adapter;

        public ViewHolder(View itemView, BaseQuickAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int viewId) {
            View view = views.get(viewId);
            // The first lookup for an id runs findViewById and later calls reuse the cached view,
            // which works because the holder keeps the same itemView.
            if (view == null) {
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }
            return (V) view;
        }

        public ViewHolder addOnClickListener(int viewId) {
            View view = getView(viewId);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so a listener set after binding
                        // still gets clicks; the NO_POSITION check drops clicks on rows that are
                        // being removed or are not yet laid out.
                        OnItemChildClickListener listener = adapter.getOnItemChildClickListener();
                        if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                            listener.onItemChildClick(adapter, v, getAdapterPosition());
                        }
                    }
                });
            }
            return this;
        }
    }
}
