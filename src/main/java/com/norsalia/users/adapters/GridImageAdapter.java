/*
 * Lays out picked images as a grid, followed by one add cell while adding is allowed and fewer
 * than MAX images are held. Every row uses the same layout, and onBindViewHolder switches the add
 * label, image and delete views by whether the position is the add cell. Add and delete clicks are
 * handed to listeners, and the adapter redraws itself only when a delete starts from a full grid.
 */
package com.norsalia.users.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norsalia.users.R;
import com.norsalia.users.beans.LocalMedia;
import com.norsalia.users.tools.Tools;
import com.norsalia.users.ui.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片网格：已上传图片（可删除）加末尾的“添加图片”格，最多 9 张。
 */
public class GridImageAdapter extends RecyclerView.Adapter<ViewHolder> {

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface delImgClickListener {
        void delImgClick(LocalMedia media, int position);
    }

    private static final int MAX = 9;
    private final Context context;
    private final onAddPicClickListener addListener;
    private final boolean canAdd;
    private final boolean canDel;
    private delImgClickListener delListener;
    private List<LocalMedia> list = new ArrayList<>();

    public GridImageAdapter(Context context, onAddPicClickListener addListener, boolean canAdd, boolean canDel) {
        this.context = context;
        this.addListener = addListener;
        this.canAdd = canAdd;
        this.canDel = canDel;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public void setDelImgClickListener(delImgClickListener delListener) {
        this.delListener = delListener;
    }

    /**
     * The add cell sits one past the last image: with 3 images it is position 3, and with 9 images
     * getItemCount gives no such position.
     */
    private boolean isAddCell(int position) {
        return position == list.size();
    }

    @Override
    public int getItemCount() {
        // With canAdd, 4 images give 5 rows, while 9 images give 9 rows because the add cell is
        // hidden at MAX.
        return list.size() + (canAdd && list.size() < MAX ? 1 : 0);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        boolean add = isAddCell(position);
        holder.setVisible(R.id.grid_add_tv, add);
        holder.setVisible(R.id.grid_img_iv, !add);
        holder.setVisible(R.id.grid_del_tv, !add && canDel);
        if (add) {
            holder.itemView.setOnClickListener(v -> addListener.onAddPicClick());
            return;
        }
        // A recycled holder may still carry the add cell's click listener, so it is cleared for
        // image rows.
        holder.itemView.setOnClickListener(null);
        ImageView iv = holder.getView(R.id.grid_img_iv);
        Tools.loadImg(context, list.get(position).getCloudUrl(), iv);
        holder.setOnClickListener(R.id.grid_del_tv, v -> {
            // The live position is read at click time, and a stale or out-of-range position is
            // ignored.
            int pos = holder.getAdapterPosition();
            if (pos < 0 || pos >= list.size() || delListener == null) {
                return;
            }
            // This is read before the listener runs: if the listener removes the image, going from
            // 9 to 8 brings back the add cell and changes the row count, so the whole grid is
            // redrawn.
            boolean wasFull = list.size() >= MAX;
            delListener.delImgClick(list.get(pos), pos);
            if (wasFull) {
                notifyDataSetChanged();
            }
        });
    }
}
