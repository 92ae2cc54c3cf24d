/*
 * Binds a list of items into RecyclerView rows that all share one layout: onCreateViewHolder
 * inflates mLayoutId into a ViewHolder, and onBindViewHolder hands the holder and the item at that
 * position to the subclass's convert. The list reference is shared with the caller, and setDatas
 * swaps it and redraws every row.
 */
package com.norsalia.users.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norsalia.users.ui.ViewHolder;

import java.util.List;

/**
 * 通用 RecyclerView 适配器：每条数据用 layoutId 布局，子类在 convert 中填充。
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    public abstract void convert(ViewHolder holder, T t);

    public void setDatas(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before its data arrives, and
        // onBindViewHolder is then never called.
        return mDatas == null ? 0 : mDatas.size();
    }

    /** 供 setHasStableIds(true) 使用 */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
