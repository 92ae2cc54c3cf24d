/*
 * Shows seckill goods with the parent's goods row and adds a session header above the first item
 * of each run of equal session times. A row whose session status is neither "1" nor "2" has its
 * buy controls replaced, after the parent has bound it, by a grey button with no click listener.
 */
package com.norsalia.users.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.norsalia.users.R;
import com.norsalia.users.activitys.MainTabAct;
import com.norsalia.users.beans.YxGoodsListBean;
import com.norsalia.users.beans.YxGoodsSaveBean;

import java.util.List;

/**
 * 秒杀商品列表：每场第一个商品上显示场次；未开抢的场次不能购买。
 * 监听接口沿用 YxRightRecyclerAdapter.OnGoodsClickListener。
 */
public class SecKillAdapter extends YxRightRecyclerAdapter {

    public SecKillAdapter(Context context, List<YxGoodsListBean> datas) {
        super(context, 0);
        setDatas(datas);
    }

    /**
     * 加减由 ShequYouXuanAct 写入本地购物车，本地没有时保留商品上的数量
     */
    @Override
    protected void syncCartNum(YxGoodsListBean bean) {
        // Reads the local cart of type 0. When nothing is stored, the number already on the bean
        // is kept, whereas the parent resets it to 0.
        YxGoodsSaveBean saveBean = MainTabAct.dbTools.getYxGoodsByGoodsId(bean.getGoodsId(), 0);
        if (saveBean != null) {
            bean.setCartNum(Integer.parseInt(saveBean.getNum()));
        }
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        super.onBindViewHolder(holder, position);
        YxGoodsListBean bean = getDatas().get(position);
        String status = bean.getSessionStatus();
        String sessionTime = bean.getSessionTime();
        // A header shows at position 0, when the time is null, or when the time differs from the
        // row above. For example, times 10:00, 10:00, 12:00 give headers on rows 0 and 2.
        boolean first = position == 0 || sessionTime == null
                || !sessionTime.equals(getDatas().get(position - 1).getSessionTime());
        holder.sessionTv.setVisibility(first ? View.VISIBLE : View.GONE);
        holder.sessionTv.setText(sessionTime + "场  " + ("1".equals(status) ? "已开抢" : ("2".equals(status) ? "抢购中" : "即将开抢")));
        if (!"1".equals(status) && !"2".equals(status)) {
            holder.numLl.setVisibility(View.GONE);
            holder.buyBtn.setVisibility(View.VISIBLE);
            holder.buyBtn.setText("即将开抢");
            holder.buyBtn.setTextColor(ContextCompat.getColor(mContext, R.color.color_606060));
            holder.buyBtn.setBackgroundResource(R.drawable.shape_round100_ededed_bg);
            holder.buyBtn.setOnClickListener(null);
        }
    }
}
