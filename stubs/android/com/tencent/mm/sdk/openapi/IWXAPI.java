// Stand-in for the WeChat SDK's IWXAPI. Billing is not rebuilt: WeChat counts as absent.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(PayReq req);

    boolean isWXAppInstalled();
}
