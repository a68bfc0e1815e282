/*
 * Bottom sheet dialog that shares one course to QQ, QZone, WeChat or WeChat Moments through
 * ShareSDK. The course arrives in the fragment arguments. Each tap checks for the client, decodes
 * the course text from URL encoding and strips HTML tags. It then fills the shared ShareParams
 * with title, text, link and image and starts the share with this fragment as listener. The
 * platform's completion, error or cancel callback packs a result code into a Message that reaches
 * handleMessage, which shows a toast and closes the dialog.
 */
package com.selroria.edu.ui.view;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.selroria.edu.R;
import com.selroria.edu.entity.EntityCourse;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.ToastUtils;
import com.mob.tools.utils.UIHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class ShareDialog extends DialogFragment implements Handler.Callback, View.OnClickListener, PlatformActionListener {

    /**
     * Read back from the arguments in onCreate; every share branch dereferences it.
     */
    private EntityCourse course;

    /**
     * The course travels as a Serializable argument, so it is restored along with the fragment.
     */
    public static ShareDialog newInstance(EntityCourse course) {
        ShareDialog shareDialog = new ShareDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ShareDialog.course", course);
        shareDialog.setArguments(bundle);
        return shareDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        Bundle args = getArguments();
        if (null != args) {
            course = (EntityCourse) args.getSerializable("ShareDialog.course");
        }
        // One ShareParams is created per fragment and reused by every click, so values set by an
        // earlier branch stay: after a WeChat tap, share type SHARE_WEBPAGE and the page url are
        // still set when QQ is tapped next.
        shareParams = new Platform.ShareParams();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each of the five labels routes to onClick; the view returned here becomes the dialog's
        // content.
        View contentView = inflater.inflate(R.layout.dialog_share, container, false);
        TextView qqShareTv = (TextView) contentView.findViewById(R.id.tv_share_qq);
        TextView qzoneShareTv = (TextView) contentView.findViewById(R.id.tv_share_qzone);
        TextView shareWechatTv = (TextView) contentView.findViewById(R.id.tv_share_wechat);
        TextView shareWechatMomentsTv = (TextView) contentView.findViewById(R.id.tv_share_wechat_moments);
        TextView shareCancelTv = (TextView) contentView.findViewById(R.id.tv_share_cancel);
        qqShareTv.setOnClickListener(this);
        qzoneShareTv.setOnClickListener(this);
        shareWechatTv.setOnClickListener(this);
        shareWechatMomentsTv.setOnClickListener(this);
        shareCancelTv.setOnClickListener(this);
        return contentView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is themed and placed at the bottom across the full width, and touching
        // outside cancels it.
        Dialog dialog = new Dialog(getActivity(), R.style.PaymentDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // 设置显示位置
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(wl);

        return dialog;
    }

    /**
     * Holds the decoded course text. If decoding throws, it keeps the value from the previous
     * click, or null, which stripHtml turns into an empty string.
     */
    private String content = null;

    private Platform.ShareParams shareParams;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share_qq: {
                Platform platform = ShareSDK.getPlatform(QQ.NAME);
                // Without a usable QQ client the toast is shown and nothing is shared.
                if (!platform.isClientValid()) {
                    Toast.makeText(getActivity(), "请安装QQ客户端", Toast.LENGTH_SHORT).show();
                    break;
                }
                try {
                    content = URLDecoder.decode(course.getContext(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                shareParams.setTitle(course.getName());
                // With id 12 the link is COURSE_SHARE_URL followed by "12.json".
                shareParams.setTitleUrl(ApiUrls.COURSE_SHARE_URL + course.getId() + ".json"); // 标题的超链接
                shareParams.setText(stripHtml(content).trim());
                shareParams.setImageUrl(ApiUrls.IMAGE_HOST + course.getMobileLogo());
                platform = ShareSDK.getPlatform(QQ.NAME);
                platform.setPlatformActionListener(this);
                platform.share(shareParams); // 执行图文分享
                break;
            }
            case R.id.tv_share_qzone: {
                // The client check uses the QQ platform, but the share at the end of this branch
                // goes to QZone.
                Platform platform = ShareSDK.getPlatform(QQ.NAME);
                if (!platform.isClientValid()) {
                    Toast.makeText(getActivity(), "请安装QQ客户端", Toast.LENGTH_SHORT).show();
                    break;
                }
                try {
                    content = URLDecoder.decode(course.getContext(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                shareParams.setTitle(course.getName());
                shareParams.setTitleUrl(ApiUrls.COURSE_SHARE_URL + course.getId() + ".json"); // 标题的超链接
                shareParams.setText(stripHtml(content).trim());
                shareParams.setImageUrl(ApiUrls.IMAGE_HOST + course.getMobileLogo());
                platform = ShareSDK.getPlatform(QZone.NAME);
                platform.setPlatformActionListener(this);
                platform.share(shareParams); // 执行图文分享
                break;
            }
            case R.id.tv_share_wechat: {
                Platform platform = ShareSDK.getPlatform(Wechat.NAME);
                if (!platform.isClientValid()) {
                    ToastUtils.showToast(getActivity(), "请安装微信客户端");
                    break;
                }
                // The WeChat branches set a web-page share type and pass the link through setUrl
                // instead of setTitleUrl.
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                try {
                    content = URLDecoder.decode(course.getContext(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                shareParams.setTitle(course.getName());
                shareParams.setText(stripHtml(content).trim());
                shareParams.setUrl(ApiUrls.COURSE_SHARE_URL + course.getId() + ".json");
                shareParams.setImageUrl(ApiUrls.IMAGE_HOST + course.getMobileLogo());
                platform = ShareSDK.getPlatform(Wechat.NAME);
                platform.setPlatformActionListener(this);
                platform.share(shareParams); // 执行图文分享
                break;
            }
            case R.id.tv_share_wechat_moments: {
                Platform platform = ShareSDK.getPlatform(Wechat.NAME);
                if (!platform.isClientValid()) {
                    ToastUtils.showToast(getActivity(), "请安装微信客户端");
                    break;
                }
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                try {
                    content = URLDecoder.decode(course.getContext(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                shareParams.setTitle(course.getName());
                shareParams.setText(stripHtml(content).trim());
                shareParams.setUrl(ApiUrls.COURSE_SHARE_URL + course.getId() + ".json");
                shareParams.setImageUrl(ApiUrls.IMAGE_HOST + course.getMobileLogo());
                // Same parameters as the WeChat branch, after the same client check on Wechat;
                // only the target platform is WechatMoments.
                platform = ShareSDK.getPlatform(WechatMoments.NAME);
                platform.setPlatformActionListener(this);
                platform.share(shareParams); // 执行图文分享
                break;
            }
            case R.id.tv_share_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only arg1 is read: 1 success, 2 failure, 3 cancel, as set by the three platform
        // callbacks; what and arg2 are ignored here.
        switch (msg.arg1) {
            case 1:
                Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(getActivity(), "分享取消", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        // The dialog closes after any result, unknown codes included; the state-loss variant
        // avoids an exception when the host state is already saved.
        dismissAllowingStateLoss();
        return false;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Each platform callback packs its result into a Message and hands it to UIHandler with
        // this as the callback, so the toast and dismiss happen in handleMessage.
        Message message = new Message();
        message.what = 2;
        message.arg1 = 3;
        message.arg2 = action;
        message.obj = platform;
        UIHandler.sendMessage(message, this);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        // 分享成功
        Message message = new Message();
        message.what = 2;
        message.arg1 = 1;
        message.arg2 = action;
        message.obj = platform;
        UIHandler.sendMessage(message, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        t.printStackTrace();
        // 分享失败;
        Message message = new Message();
        message.what = 2;
        message.arg1 = 2;
        message.arg2 = action;
        // On error, obj carries the Throwable instead of the platform.
        message.obj = t;
        UIHandler.sendMessage(message, this);
    }

    /**
     * Removes each tag by a non-greedy match from '<' to the nearest '>': "<p>Hi <b>x</b></p>"
     * gives "Hi x". "<>" is kept because at least one character must lie between the brackets, and
     * a tag that spans a line break is kept because '.' does not match newlines. Null or empty
     * input gives "".
     */
    private String stripHtml(String htmlStr) {
        if (!TextUtils.isEmpty(htmlStr)) {
            return htmlStr.replaceAll("\\<(.+?)\\>", "");
        }
        return "";
    }
}
