/*
 * Collects every server address as a string constant, built once by concatenation from the
 * build-time server root. Nothing here sends requests: callers pick a constant and pass it to
 * their HTTP client. There are two families of addresses: those under the api/ path, and site
 * addresses placed directly under the root, such as course pages and account operations.
 */
package com.selroria.edu.tools;

import com.selroria.edu.BuildConfig;

/**
 * 服务器接口地址
 * Every address hangs off BuildConfig.SERVER_URL. Names ending in "/" are prefixes that the
 * callers complete with an id, a phone number or a code.
 */

public class ApiUrls {
    /**
     * Every constant appends a relative path with no separator of its own, so the root must end in
     * a slash; otherwise api/ would run into the root's last path segment.
     */
    public static final String BASE_URL = BuildConfig.SERVER_URL;
    public static final String BASE_API_URL = BASE_URL + "api/";
    // 图片地址前缀：拼接服务器返回的图片相对路径
    public static final String IMAGE_HOST = BASE_URL + "images/";
    /**
     * Alias of IMAGE_HOST, so downloads and image display always share one prefix.
     */
    public static final String BASE_PIC_DOWNLOAD_URL = IMAGE_HOST;

    // 应用
    public static final String DEVICE_INSTALL = BASE_API_URL + "device/install";
    public static final String appUpdateUrl = BASE_API_URL + "app/update";
    public static final String VERIFY_CONFIG = BASE_API_URL + "config/verify";

    // 首页
    public static final String HOME_BANNER = BASE_API_URL + "home/banner";
    public static final String HOME_COURSES = BASE_API_URL + "home/courses";

    // 课程
    public static final String SUBJECT_LIST = BASE_API_URL + "subject/list";
    public static final String COURSE_LIST = BASE_API_URL + "course/list";
    public static final String COURSE_DETAIL = BASE_API_URL + "course/detail";
    /**
     * These two sit directly under the root, not under api/, unlike the other course addresses.
     */
    public static final String COURSE_INFO_URL = BASE_URL + "course/info/";
    public static final String COURSE_SHARE_URL = BASE_URL + "course/share/";
    public static final String COURSE_KPOINT_LIST_URL = BASE_API_URL + "course/kpoints";
    public static final String KPOINT_PLAY_INFO = BASE_API_URL + "kpoint/play";
    public static final String KPOINT_VIDEO_URL = BASE_API_URL + "kpoint/video";
    public static final String COLLECT_COURSE_URL = BASE_API_URL + "course/collect";
    public static final String CANCEL_COLLECT_URL = BASE_API_URL + "course/collect/cancel";
    /**
     * The two assess list constants resolve to the same address, as do the two assess add
     * constants below; changing one path does not change its twin.
     */
    public static final String COURSE_COMMENT_LIST = BASE_API_URL + "course/assess/list";
    public static final String COURSE_ASSESS_LIST_URL = BASE_API_URL + "course/assess/list";
    public static final String COMMENT_ADD_URL = BASE_API_URL + "course/assess/add";
    public static final String ADD_COURSE_ASSESS_URL = BASE_API_URL + "course/assess/add";
    public static final String BOUGHT_COURSE_LIST = BASE_API_URL + "user/courses";
    public static final String STUDY_RECORD_LIST = BASE_API_URL + "record/list";
    public static final String DELETE_STUDY_RECORD = BASE_API_URL + "record/delete";

    // 讲师
    public static final String TEACHER_LIST = BASE_API_URL + "teacher/list";
    public static final String TEACHER_DETAIL_URL = BASE_API_URL + "teacher/detail";
    public static final String TEACHER_COURSE_LIST_URL = BASE_API_URL + "teacher/courses";

    // 直播
    public static final String LIVE_LIST = BASE_API_URL + "live/list";
    public static final String LIVE_DETAILS_URL = BASE_API_URL + "live/detail";

    // 面授课程
    public static final String COACH_COURSE_LIST = BASE_API_URL + "coach/list";
    /**
     * The only api/ endpoint here that ends in a slash, so it takes a trailing segment while the
     * neighbouring coach addresses take none.
     */
    public static final String COACH_COURSE_DETAIL = BASE_API_URL + "coach/detail/";
    public static final String RESERVE_COURSE = BASE_API_URL + "coach/reserve";

    // 订单、支付
    public static final String CREATE_ORDER = BASE_API_URL + "order/create";
    public static final String MY_ORDER_LIST = BASE_API_URL + "order/list";
    public static final String ORDER_DETAIL_URL = BASE_API_URL + "order/detail";
    public static final String ORDER_PAY_URL = BASE_API_URL + "order/pay";
    public static final String PAY_RESULT_URL = BASE_API_URL + "order/pay/result";
    public static final String ALIPAY_CONFIG_URL = BASE_API_URL + "order/alipay/config";

    // 用户
    public static final String LOGIN_URL = BASE_API_URL + "user/login";
    public static final String FEEDBACK_URL = BASE_API_URL + "feedback/add";
    /**
     * Differs from userInfoUrl further down, which is a site address under account/ rather than
     * this api/ path.
     */
    public static final String USER_INFO_URL = BASE_API_URL + "user/info";
    public static final String CHECK_COOKIE_TIME_URL = BASE_API_URL + "user/cookietime";
    public static final String uploadUrl = BASE_API_URL + "upload";
    public static final String updateAvatarUrl = BASE_API_URL + "user/avatar";
    public static final String SYSTEM_LETTERS = BASE_API_URL + "letter/list";

    // 账号：注册、找回密码（回复为 code/msg/data）
    public static final String CAPTCHA_URL = BASE_API_URL + "captcha";
    /**
     * Same address as CAPTCHA_URL.
     */
    public static final String verifyImageUrl = BASE_API_URL + "captcha";
    /**
     * From here on every address sits under the root's account/ path, not under api/.
     */
    public static final String CHECK_PHONE_URL = BASE_URL + "account/phone/check/";
    public static final String SEND_CODE_URL = BASE_URL + "account/code/send/";
    public static final String REGISTER_URL = BASE_URL + "account/register/";
    /**
     * Distinct from resetPasswordUrl below, which appends password/reset.
     */
    public static final String SET_PASSWORD_URL = BASE_URL + "account/password";
    public static final String userInfoUrl = BASE_URL + "account/user/";
    public static final String sendSmsUrl = BASE_URL + "account/sms/send";
    public static final String checkSmsCodeUrl = BASE_URL + "account/sms/check/";
    public static final String resetPasswordUrl = BASE_URL + "account/password/reset";
}
