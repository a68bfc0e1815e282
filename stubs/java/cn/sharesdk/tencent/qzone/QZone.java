package cn.sharesdk.tencent.qzone;

/** Stand-in for the ShareSDK share library (not served here): the QZone platform's name. */
public class QZone {
    public static final String NAME = "QZone";
}
