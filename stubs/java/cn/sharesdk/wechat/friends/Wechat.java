package cn.sharesdk.wechat.friends;

/** Stand-in for the ShareSDK share library (not served here): the Wechat platform's name. */
public class Wechat {
    public static final String NAME = "Wechat";
}
