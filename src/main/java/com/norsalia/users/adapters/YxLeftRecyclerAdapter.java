/*
 * Lists category names, with the adapter itself storing the selected position (starting at 0)
 * instead of a flag on each bean. Each row's root view is the name TextView, styled white with red
 * text when selected and grey with dark text otherwise. A click moves the selection through
 * chooseType, which redraws, and then reports the position to the listener; chooseType can also be
 * called from outside to move the highlight without a click.
 */
package com.norsalia.users.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsalia.users.R;
import com.norsalia.users.beans.MainTypeResultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类页左侧分类列表，选中项白底红字
 */
public class YxLeftRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<MainTypeResultBean.ResultBean.ListBean> types = new ArrayList<>();
    /**
     * This is an index into types and is not checked against the list size, so a value out of
     * range highlights no row.
     */
    private int selected = 0;
    private OnTypeClickListener listener;

    public YxLeftRecyclerAdapter(Context context) {
        this.mContext = context;
    }

    public void setTypes(List<MainTypeResultBean.ResultBean.ListBean> types) {
        this.types = types == null ? new ArrayList<MainTypeResultBean.ResultBean.ListBean>() : types;
    }

    public void setOnTypeClickListener(OnTypeClickListener listener) {
        this.listener = listener;
    }

    public void chooseType(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract. The
        // layout's root must be a TextView for the cast in onBindViewHolder.
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_yx_left_type, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TextView nameTv = (TextView) holder.itemView;
        nameTv.setText(types.get(position).getTypeName());
        boolean isSelected = position == selected;
        nameTv.setBackgroundColor(ContextCompat.getColor(mContext, isSelected ? R.color.white : R.color.color_ededed));
        nameTv.setTextColor(ContextCompat.getColor(mContext, isSelected ? R.color.color_ff314a : R.color.color_333333));
        nameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                chooseType(pos);
                if (listener != null) {
                    listener.onTypeClick(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    public interface OnTypeClickListener {
        void onTypeClick(int position);
    }
}
