// Stand-in for the Alipay SDK's PayTask. Billing is not rebuilt: every payment answers unpaid
// (resultStatus "6001", cancelled) and nothing is charged.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "支付未完成：此版本不接入支付宝");
        return result;
    }
}
