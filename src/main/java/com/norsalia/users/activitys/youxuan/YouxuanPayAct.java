package com.norsalia.users.activitys.youxuan;

import com.norsalia.users.activitys.MemberPayAct;

/**
 * 优选订单支付: MemberPayAct's pay flow for the order passed as "orderId" / "orderCode".
 */
public class YouxuanPayAct extends MemberPayAct {
}
