package cn.sharesdk.tencent.qq;

/** Stand-in for the ShareSDK share library (not served here): the QQ platform's name. */
public class QQ {
    public static final String NAME = "QQ";
}
