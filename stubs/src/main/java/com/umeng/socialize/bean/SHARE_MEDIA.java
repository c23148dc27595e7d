/* Stand-in for Umeng share's platforms (see ShareAction.java). */
package com.umeng.socialize.bean;

/**
 * Each platform carries the package of the app that receives its shares; QQ and QZONE share one
 * package, WEIXIN and WEIXIN_CIRCLE another.
 */
public enum SHARE_MEDIA {
    QQ("com.tencent.mobileqq"), QZONE("com.tencent.mobileqq"), WEIXIN("com.tencent.mm"), WEIXIN_CIRCLE("com.tencent.mm");

    private final String appPackage;

    SHARE_MEDIA(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppPackage() {
        return appPackage;
    }
}
