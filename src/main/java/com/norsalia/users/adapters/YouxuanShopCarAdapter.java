/*
 * Shows cart lines with a check box, image, name, price and quantity, and passes item, add and
 * minus clicks to a listener along with the bean and its position. Ticking the box writes the
 * checked state onto the bean and posts a ShopCarCheckStatusChanged event on the default EventBus,
 * so any subscriber learns of the change without holding the adapter. The adapter never changes
 * quantities itself; the number shown is the bean's cart count at bind time.
 */
package com.norsalia.users.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsalia.users.R;
import com.norsalia.users.beans.ShopCarCheckStatusChanged;
import com.norsalia.users.beans.YxGoodsListBean;
import com.norsalia.users.tools.Tools;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车列表：勾选、加减、点击商品
 */
public class YouxuanShopCarAdapter extends RecyclerView.Adapter<YouxuanShopCarAdapter.Holder> {

    private Context mContext;
    private List<YxGoodsListBean> datas = new ArrayList<>();
    private OnGoodsClickListener listener;

    public YouxuanShopCarAdapter(Context context, List<YxGoodsListBean> datas) {
        this.mContext = context;
        setDatas(datas);
    }

    public void setDatas(List<YxGoodsListBean> datas) {
        // A null list becomes an empty one, so getItemCount and binding never see null. The given
        // list is kept rather than copied, and no redraw is triggered.
        this.datas = datas == null ? new ArrayList<YxGoodsListBean>() : datas;
    }

    public void setOnGoodsClickListener(OnGoodsClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_youxuan_shop_car, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final YxGoodsListBean bean = datas.get(position);
        // The position is taken when the row is bound and captured by all three click listeners;
        // it is not read again at click time.
        final int pos = holder.getAdapterPosition();
        Tools.loadImg(mContext, bean.getGoodsImg(), holder.goodsImg);
        holder.nameTv.setText(bean.getGoodsName());
        boolean seckill = "1".equals(bean.getIsSeckill());
        // Seckill goods ("1") show the seckill price and all others the normal price, prefixed
        // with the yuan sign.
        holder.priceTv.setText("￥" + (seckill ? bean.getSeckillPrice() : bean.getPrice()));
        holder.numTv.setText(String.valueOf(bean.getCartNum()));
        holder.checkCb.setChecked(bean.isChecked());
        holder.checkCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box is read after the click has toggled it, so the bean matches what the
                // user sees.
                bean.setChecked(holder.checkCb.isChecked());
                EventBus.getDefault().post(new ShopCarCheckStatusChanged());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemClick(bean, pos);
            }
        });
        holder.addIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAddClick(bean, pos);
            }
        });
        holder.minIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onMinClick(bean, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Holds the views of one cart row, found once per inflated layout. In this layout the minus
     * and plus controls are TextViews.
     */
    static class Holder extends RecyclerView.ViewHolder {
        CheckBox checkCb;
        ImageView goodsImg;
        TextView nameTv;
        TextView priceTv;
        TextView minIv;
        TextView numTv;
        TextView addIv;

        Holder(View view) {
            super(view);
            checkCb = view.findViewById(R.id.check_cb);
            goodsImg = view.findViewById(R.id.goods_img);
            nameTv = view.findViewById(R.id.name_tv);
            priceTv = view.findViewById(R.id.price_tv);
            minIv = view.findViewById(R.id.min_iv);
            numTv = view.findViewById(R.id.num_tv);
            addIv = view.findViewById(R.id.add_iv);
        }
    }

    /** The same clicks as the goods lists. */
    public interface OnGoodsClickListener extends YxRightRecyclerAdapter.OnGoodsClickListener {
    }
}
