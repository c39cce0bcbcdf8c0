// Stand-in for the outside share SDK com.umeng.socialize, which no registry here serves: the platforms named.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
