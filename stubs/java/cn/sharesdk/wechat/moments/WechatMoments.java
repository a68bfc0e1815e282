package cn.sharesdk.wechat.moments;

/** Stand-in for the ShareSDK share library (not served here): the WechatMoments platform's name. */
public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
