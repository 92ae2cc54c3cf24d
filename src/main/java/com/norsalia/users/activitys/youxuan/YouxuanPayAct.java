package com.norsalia.users.activitys.youxuan;

import com.norsalia.users.activitys.MemberPayAct;

/**
 * 优选订单支付：沿用 MemberPayAct 的支付流程，订单由 "orderId" / "orderCode" 传入
 */
public class YouxuanPayAct extends MemberPayAct {
}
