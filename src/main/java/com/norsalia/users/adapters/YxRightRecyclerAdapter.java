/*
 * Shows goods rows and keeps each row's quantity in step with the local cart database of the given
 * type: every bind first rewrites the bean's cart count from MainTabAct.dbTools, then decides
 * which controls to show. A row shows either the buy button or the quantity stepper, never both,
 * and sold-out goods get a grey sold-out buy button. All four clicks on a row go through one
 * listener object, which sorts them by view and passes on the bean and the current position.
 * Subclasses can change the cart lookup through syncCartNum and add to the binding.
 */
package com.norsalia.users.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsalia.users.R;
import com.norsalia.users.activitys.MainTabAct;
import com.norsalia.users.beans.YxGoodsListBean;
import com.norsalia.users.beans.YxGoodsSaveBean;
import com.norsalia.users.tools.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表：加入购物车、加减、点击商品。库存和限购由页面的监听判断。
 * type 为本地购物车类型（0 社区优选，1 外卖优选），每次绑定时数量以本地购物车为准。
 */
public class YxRightRecyclerAdapter extends RecyclerView.Adapter<YxRightRecyclerAdapter.Holder> {

    protected Context mContext;
    /**
     * The cart type handed to the database lookup; it is only read in syncCartNum.
     */
    private int type;
    private List<YxGoodsListBean> datas = new ArrayList<>();
    private OnGoodsClickListener listener;

    public YxRightRecyclerAdapter(Context context, int type) {
        this.mContext = context;
        this.type = type;
    }

    public void setDatas(List<YxGoodsListBean> datas) {
        // The rows are copied into a new list, so later changes to the caller's list do not alter
        // them. A null list becomes an empty one.
        this.datas = datas == null ? new ArrayList<YxGoodsListBean>() : new ArrayList<YxGoodsListBean>(datas);
        notifyDataSetChanged();
    }

    public List<YxGoodsListBean> getDatas() {
        return datas;
    }

    public void setOnGoodsClickListener(OnGoodsClickListener listener) {
        this.listener = listener;
    }

    protected void syncCartNum(YxGoodsListBean bean) {
        YxGoodsSaveBean saveBean = MainTabAct.dbTools.getYxGoodsByGoodsId(bean.getGoodsId(), type);
        // A missing record means 0 in the cart. A stored number is parsed from its string form, so
        // "3" gives 3.
        bean.setCartNum(saveBean == null ? 0 : Integer.parseInt(saveBean.getNum()));
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_yx_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final YxGoodsListBean bean = datas.get(position);
        syncCartNum(bean);
        Tools.loadImgWithRoundCorners(mContext, bean.getGoodsImg(), holder.goodsIv, Tools.dp2px(mContext, 5));
        holder.nameTv.setText(bean.getGoodsName() + " " + bean.getGoodsSpec());
        // Seckill goods ("1") show the seckill price, and the original price below it is struck
        // through.
        holder.priceTv.setText("￥" + ("1".equals(bean.getIsSeckill()) ? bean.getSeckillPrice() : bean.getPrice()));
        holder.oldPriceTv.setText("￥" + bean.getOriginalPrice());
        // The flags are set on every bind, replacing any others, because recycled rows reuse the
        // same paint.
        holder.oldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        boolean soldOut = "0".equals(bean.getQty());
        // Sold out wins over the cart: a sold-out good with 2 in the cart still shows the buy
        // button as sold out, and the stepper is hidden.
        boolean inCart = !soldOut && bean.getCartNum() > 0;
        holder.buyBtn.setVisibility(inCart ? View.GONE : View.VISIBLE);
        holder.numLl.setVisibility(inCart ? View.VISIBLE : View.GONE);
        holder.buyBtn.setText(soldOut ? "已售罄" : "加入购物车");
        holder.buyBtn.setTextColor(ContextCompat.getColor(mContext, soldOut ? R.color.color_606060 : R.color.white));
        holder.buyBtn.setBackgroundResource(soldOut ? R.drawable.shape_round100_ededed_bg : R.drawable.shape_round100_ff314a_bg);
        holder.numTv.setText(String.valueOf(bean.getCartNum()));
        // One listener serves the row and its three buttons: the view it receives picks the
        // callback, and any other view (the row itself) counts as an item click. The position is
        // read at click time, so it follows moves made since the bind.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                int pos = holder.getAdapterPosition();
                if (v == holder.buyBtn) {
                    listener.onBuyClick(bean, pos);
                } else if (v == holder.addIv) {
                    listener.onAddClick(bean, pos);
                } else if (v == holder.minusIv) {
                    listener.onMinClick(bean, pos);
                } else {
                    listener.onItemClick(bean, pos);
                }
            }
        };
        holder.itemView.setOnClickListener(clickListener);
        holder.buyBtn.setOnClickListener(clickListener);
        holder.addIv.setOnClickListener(clickListener);
        holder.minusIv.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Holds the views of one goods row. This class does not set sessionTv; SecKillAdapter shows or
     * hides it.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        ImageView goodsIv;
        TextView sessionTv;
        TextView nameTv;
        TextView priceTv;
        TextView oldPriceTv;
        TextView buyBtn;
        View numLl;
        ImageView minusIv;
        TextView numTv;
        ImageView addIv;

        Holder(View view) {
            super(view);
            goodsIv = view.findViewById(R.id.goods_iv);
            sessionTv = view.findViewById(R.id.session_tv);
            nameTv = view.findViewById(R.id.goodsname_tv);
            priceTv = view.findViewById(R.id.price_tv);
            oldPriceTv = view.findViewById(R.id.old_Price_tv);
            buyBtn = view.findViewById(R.id.buy_btn);
            numLl = view.findViewById(R.id.goods_number_layout);
            minusIv = view.findViewById(R.id.minus_iv);
            numTv = view.findViewById(R.id.goods_number_tv);
            addIv = view.findViewById(R.id.add_iv);
        }
    }

    public interface OnGoodsClickListener {
        void onItemClick(YxGoodsListBean goodsBean, int position);

        void onBuyClick(YxGoodsListBean goodsBean, int position);

        void onAddClick(YxGoodsListBean goodsBean, int position);

        void onMinClick(YxGoodsListBean goodsBean, int position);
    }
}
