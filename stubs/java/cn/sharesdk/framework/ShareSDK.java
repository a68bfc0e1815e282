package cn.sharesdk.framework;

/**
 * Stand-in for the ShareSDK share library (not served here): nothing can really be shared, so it
 * hands out platforms that always report success and keeps the last share for inspection.
 */
public class ShareSDK {
    /** Name of the platform that shared last, or null. */
    public static String lastPlatformName;
    /** Parameters of the last share, or null. */
    public static Platform.ShareParams lastShareParams;

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
