// Stand-in for UMeng's share platform list com.umeng.socialize.bean.SHARE_MEDIA (not served).
package com.umeng.socialize.bean;

/**
 * Lists only a few of the platforms that UMeng's SHARE_MEDIA offers.
 */
public enum SHARE_MEDIA {
    SINA, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, FACEBOOK, TWITTER, EMAIL, INSTAGRAM, LINE, LINKEDIN, WHATSAPP
}
