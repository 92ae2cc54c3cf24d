/*
 * Lists category names and styles each row from the selected flag stored on its Type bean:
 * selected rows are white with red text, the others grey with dark text. A click marks only the
 * clicked row as selected across the whole list, redraws, and then tells the listener the
 * position. setTypes replaces the list but does not redraw by itself.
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
import com.norsalia.users.beans.YxShopBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 外送优选左侧分类列表
 */
public class WYxLeftRecyclerAdapter extends RecyclerView.Adapter<WYxLeftRecyclerAdapter.Holder> {

    private Context mContext;
    private List<YxShopBean.Type> types = new ArrayList<>();
    private OnTypeClickListener listener;

    public WYxLeftRecyclerAdapter(Context context) {
        this.mContext = context;
    }

    public void setTypes(List<YxShopBean.Type> types) {
        this.types = types;
    }

    public void setOnTypeClickListener(OnTypeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_w_yx_left_type, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        YxShopBean.Type type = types.get(position);
        holder.typeTv.setText(type.getTypeName());
        // The selection lives on the beans, not on the views, so it survives view recycling.
        holder.typeTv.setSelected(type.isSelected());
        holder.typeTv.setTextColor(ContextCompat.getColor(mContext, type.isSelected() ? R.color.color_ff314a : R.color.color_333333));
        holder.typeTv.setBackgroundResource(type.isSelected() ? R.color.white : R.color.color_ededed);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // Every other flag is cleared, so at most one type is selected. Clicking row 2 of
                // 4 leaves only row 2 true.
                for (int i = 0; i < types.size(); i++) {
                    types.get(i).setSelected(i == pos);
                }
                notifyDataSetChanged();
                if (listener != null) listener.onTypeClick(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list passed to setTypes is shown as empty.
        return types == null ? 0 : types.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView typeTv;

        Holder(View view) {
            super(view);
            typeTv = view.findViewById(R.id.type_tv);
        }
    }

    public interface OnTypeClickListener {
        void onTypeClick(int position);
    }
}
