// Stand-in for the Umeng social SDK's SHARE_MEDIA: the share targets the code names. No social
// SDK here; the app hands shares to Android's share sheet.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, MORE
}
