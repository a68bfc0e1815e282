/*
 * Drives the "mine" tab. It shows the signed-in user's avatar and name, sends most menu entries to
 * login when nobody is signed in, and lets the user replace the avatar, clear the external cache
 * and log out. Login state lives in userId, which is reread from SpUtil on every onResume, and -1
 * means nobody is signed in. A new avatar flows from the camera or gallery through
 * onActivityResult into uploadAvatar. The upload reply goes to updateAvatar, whose success
 * triggers loadUserInfo to refresh the header. Cache size is measured in onResume into cacheDir
 * and cacheSizeTv, which the clear-cache dialog then reads and resets.
 */
package com.selroria.edu.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Call;

import butterknife.BindView;
import butterknife.OnClick;

import com.selroria.edu.R;
import com.selroria.edu.ReactNative.ui.RNRootActivity;
import com.selroria.edu.base.BaseFragment;
import com.selroria.edu.entity.EntityPublic;
import com.selroria.edu.entity.PublicEntity;
import com.selroria.edu.entity.PublicEntityCallback;
import com.selroria.edu.service.AppUpdater;
import com.selroria.edu.storage.StorageHelper;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.FileUtils;
import com.selroria.edu.tools.ImageLoaderUtils;
import com.selroria.edu.tools.SpUtil;
import com.selroria.edu.tools.StatusBarUtils;
import com.selroria.edu.tools.ToastUtils;
import com.selroria.edu.ui.activity.DownloadManagerActivity;
import com.selroria.edu.ui.activity.FeedbackActivity;
import com.selroria.edu.ui.activity.LearningRecordActivity;
import com.selroria.edu.ui.activity.LoginActivity;
import com.selroria.edu.ui.activity.MyOrderActivity;
import com.selroria.edu.ui.activity.SystemAcmActivity;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MineFragment extends BaseFragment {
    /**
     * Signed-in user id, where -1 marks the logged-out state that makes the gated clicks open
     * LoginActivity. It stays 0 until the first onResume reads SpUtil, and the logout dialog sets
     * it back to -1.
     */
    private int userId;

    @BindView(R.id.iv_system_msg)
    ImageView systemMsgIv;//系统消息ImageView
    @BindView(R.id.rlyt_user)
    RelativeLayout userRlyt;//个人资料RelativeLayout
    @BindView(R.id.drawer_icon)
    ImageView avatarIv;//头像ImageView
    @BindView(R.id.user_name_text)
    TextView usernameTv;//名称TextView
    @BindView(R.id.tv_learning_record)
    TextView learningRecordTv;//学习记录TextView
    @BindView(R.id.tv_order_center)
    TextView orderCenterTv;//订单中心TextView
    @BindView(R.id.tv_download_manager)
    TextView downloadManagerTv;//下载管理TextView
    @BindView(R.id.tv_mine_reservation)
    TextView mineReservationTv;//课程预约TextView
    @BindView(R.id.tv_clear_cache)
    TextView clearCacheTv;//清除缓存TextView
    @BindView(R.id.rlyt_clear_cache)
    RelativeLayout clearCacheRlyt;//清除缓存RelativeLayout
    @BindView(R.id.tv_cache_size)
    TextView cacheSizeTv;//缓存大小TextView
    @BindView(R.id.tv_feedback)
    TextView feedbackTv;//意见反馈TextView
    @BindView(R.id.tv_about_us)
    TextView aboutUsTv;//关于TextView
    @BindView(R.id.rlyt_check_update)
    RelativeLayout checkUpdateRlyt;//检查更新RelativeLayout
    @BindView(R.id.tv_check_update)
    TextView checkUpdateTv;//检查更新TextView
    @BindView(R.id.tv_app_version)
    TextView appVersionTv;//应用版本TextView
    @BindView(R.id.tv_logout)
    TextView logoutTv;//退出TextView
    /**
     * External cache directory captured in onResume. The clear-cache dialog deletes files under
     * it, so it must be set before that dialog's confirm is pressed.
     */
    private File cacheDir;
    /**
     * Byte total of cacheDir from the last onResume, formatted into cacheSizeText for display.
     */
    private long cacheSize;
    private String cacheSizeText;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initViews() {
        //设置透明状态栏
        userRlyt.setPadding(0, Build.VERSION.SDK_INT >= 21 ? StatusBarUtils.getStatusBarHeight(getActivity()) : 0, 0, 0);
        //检测应用版本
        AppUpdater.check(getActivity(), new AppUpdater.UpdateListener() {
            @Override
            public void onCheckFinished(boolean update) {
                if (update) {
                    appVersionTv.setText("new");
                    appVersionTv.setTextSize(13);
                    appVersionTv.setTextColor(Color.parseColor("#ec4f60"));
                    appVersionTv.getPaint().setFakeBoldText(true);
                } else {
                    appVersionTv.setText("v1.0.0");
                    appVersionTv.setTextSize(15);
                    appVersionTv.setTextColor(Color.parseColor("#333333"));
                    appVersionTv.getPaint().setFakeBoldText(false);
                }
            }
        });

        //预加载 ReactNative
        RNRootActivity.ReactManagerHolder.preloadReactApp(getContext());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * One handler serves every tappable view. Most branches open LoginActivity and return when
     * userId is -1. Download manager, about, check update, clear cache and logout run regardless
     * of login.
     */
    @OnClick({R.id.iv_system_msg, R.id.user_name_text, R.id.tv_learning_record, R.id.tv_order_center, R.id.tv_download_manager, R.id.tv_feedback, R.id.tv_about_us, R.id.tv_logout, R.id.drawer_icon, R.id.tv_mine_reservation, R.id.rlyt_clear_cache, R.id.rlyt_check_update})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.drawer_icon://头像-弹出对话框选择照片
                if (userId == -1) {
                    navigateTo(LoginActivity.class);
                    return;
                }
                // Dialog item 0 asks for camera permission and starts capture with request code 0.
                // Item 1 opens the gallery picker with request code 1, and onActivityResult tells
                // them apart by that code.
                new AlertDialog.Builder(getActivity()).setItems(R.array.choose_photo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0://Camera
                                AndPermission.with(MineFragment.this)
                                        .permission("android.permission.CAMERA")
                                        .onGranted(new Action() {
                                            @Override
                                            public void onAction(List<String> permissions) {
                                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                startActivityForResult(intent, 0);
                                            }
                                        })
                                        .onDenied(new Action() {
                                            @Override
                                            public void onAction(List<String> permissions) {
                                                ToastUtils.showToast("请打开相机权限后重试！");
                                            }
                                        })
                                        .start();
                                break;
                            case 1://Gallery
                                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(intent, 1);//图库请求码为1
                                break;
                        }
                    }
                }).show().setCanceledOnTouchOutside(true);//点击外部,取消dialog
                break;
            case R.id.iv_system_msg:
                if (userId == -1) {
                    navigateTo(LoginActivity.class);
                    return;
                }
                navigateTo(SystemAcmActivity.class);
                break;
            case R.id.user_name_text:
                // Tapping the name only does something when logged out; a signed-in user stays on
                // this screen.
                if (userId == -1) {
                    navigateTo(LoginActivity.class);
                }
                break;
            case R.id.tv_learning_record://学习记录
                if (userId == -1) {
                    navigateTo(LoginActivity.class);
                    return;
                }
                navigateTo(LearningRecordActivity.class);
                break;
            case R.id.tv_order_center://订单中心
                if (userId == -1) {
                    navigateTo(LoginActivity.class);
                    return;
                }
                navigateTo(MyOrderActivity.class);
                break;
            case R.id.tv_download_manager:
                navigateTo(DownloadManagerActivity.class);
                break;
            case R.id.tv_mine_reservation://我的约课
                if (userId == -1) {
                    navigateTo(LoginActivity.class);
                    return;
                }
                RNRootActivity.openReservePage(getActivity());
                break;
            case R.id.rlyt_clear_cache://清楚缓存
                // Empty text is what the confirm handler writes after deleting, so a tap right
                // after clearing shows the no-cache toast instead of the dialog.
                if (cacheSizeTv.getText().equals("")) {
                    Toast.makeText(getActivity(), "无缓存数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                new AlertDialog.Builder(getActivity())
                        .setTitle("提示")
                        .setMessage("清理缓存，不会删除已缓存的视频文件")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Deletes the files under the cache directory and blanks the size
                                // label. The size is measured again only on the next onResume.
                                FileUtils.deleteFiles(cacheDir.getAbsolutePath(), true);
                                cacheSizeTv.setText("");
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show()
                        .setCanceledOnTouchOutside(true);//点击外部,取消dialog

                break;
            case R.id.tv_feedback:
                if (userId == -1) {
                    navigateTo(LoginActivity.class);
                    return;
                }
                navigateTo(FeedbackActivity.class);
                break;
            case R.id.tv_about_us://关于我们
                //使用 ReactNative 打开关于我们界面
                RNRootActivity.openAboutPage(getActivity());
                break;
            case R.id.rlyt_check_update:
                // Manual check through the two-argument overload, unlike the listener form used in
                // initViews.
                AppUpdater.check(getActivity(), false);
                break;
            case R.id.tv_logout://退出登录
                new AlertDialog.Builder(getActivity())
                        .setTitle("提示")
                        .setMessage("确定退出？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Logout only removes the stored id and resets the header locally,
                                // with no request sent. The next onResume then also reads -1.
                                SpUtil.remove(getActivity(), "userId");
                                userId = -1;
                                logoutTv.setVisibility(View.GONE);
                                avatarIv.setImageResource(R.drawable.default_user);
                                usernameTv.setText("未登录");
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show()
                        .setCanceledOnTouchOutside(true);//点击外部,取消dialog
                break;
        }
    }

    @Override
    public void onResume() {
        // Reread on every resume so that a login done in LoginActivity shows up when the user
        // returns here. Signed-in users get a network refresh; otherwise the header is reset to
        // the default avatar and the logged-out label, with logout hidden.
        userId = (int) SpUtil.get(getActivity(), "userId", -1);
        if (userId != -1) {
            loadUserInfo();
        } else {
            avatarIv.setImageResource(R.drawable.default_user);
            usernameTv.setText("未登录");
            logoutTv.setVisibility(View.GONE);
        }

        super.onResume();
        // Cache size is measured again on each resume. Any exception leaves the size label with
        // whatever text it already had.
        try {
            cacheDir = getActivity().getExternalCacheDir();
            cacheSize = FileUtils.getFolderSize(cacheDir);
            cacheSizeText = FileUtils.formatSize(cacheSize);
            cacheSizeTv.setText(cacheSizeText);
        } catch (Exception e) {

        }
    }

    //系统返回数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and null results are ignored. Request code 1 is the gallery, and any
        // other code, here the camera's 0, takes the capture branch.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 1) {//图库
                // Resolves the picked image to a filesystem path through the media store. A null
                // path shows a toast instead of uploading.
                String imagePath = getImagePath(data);
                if (imagePath != null) {
                    uploadAvatar(imagePath);
                } else {//新版系统可能不给出图片路径
                    ToastUtils.showToast("图片读取失败");
                }
            } else {//照相机
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {//判断外部存储是否可用
                    //以当前时间,创建一个文件名
                    String filename = DateFormat.format("yyyy-MM-dd HH-mm-ss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                    // The capture intent was started without an output URI, so the result carries
                    // only a Bitmap under the "data" extra.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    File file = new File(StorageHelper.getRootPath());
                    String filePath = file.getPath() + "/" + filename;
                    // mkdirs creates the root directory if absent, before the stream opens the
                    // file inside it.
                    file.mkdirs();//创建文件夹
                    FileOutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(filePath);
                        // JPEG quality 30 keeps the uploaded file small. The upload starts with
                        // that path right after compress returns.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, outputStream);//压缩
                        uploadAvatar(filePath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        // The stream is flushed and closed in finally once it was opened. A failed
                        // open leaves it null and skips this step.
                        if (outputStream != null) {
                            try {
                                outputStream.flush();
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    // 根据Intent获取图片路径
    public String getImagePath(Intent data) {
        // getImageUri first turns a file: URI into a media-store content URI where it can, so that
        // the DATA query below can match a row.
        Uri imageUri = getImageUri(data);
        String picturePath = null;
        String[] projection = {MediaStore.Images.Media.DATA};//参数列表，就是我们想要显示的项目
        //获得内容解析者
        Cursor cursor = getActivity().getContentResolver().query(imageUri, projection, null, null, null);
        // Reads the DATA column of the first row, which is that row's stored file path. The path
        // may be null, and onActivityResult treats null as a failed read.
        cursor.moveToFirst();
        // 获取索引
        int columnIndex = cursor.getColumnIndex(projection[0]);
        //最后根据索引重新读一遍，获得picturepath
        picturePath = cursor.getString(columnIndex);
        //关闭游标
        cursor.close();
        return picturePath;
    }

    // file 类型的图片uri，尝试转换为媒体库的 content uri
    public Uri getImageUri(Intent data) {
        // 图片uri
        Uri imageUri = data.getData();
        // 图片文件路径
        String picturePath = null;
        // 图片类型
        String imageType = data.getType();
        // Only file: URIs whose type is absent or contains "image/" are rewritten. Content URIs
        // and other types fall through to the final return of data.getData().
        if (imageUri.getScheme().equals("file") && (imageType == null || imageType.contains("image/"))) {//没有类型时按图库所选的图片处理
            //获得路径
            picturePath = imageUri.getEncodedPath();
            if (picturePath != null) {
                // The encoded path is decoded first so that escaped characters such as %20 match
                // the raw path stored in the DATA column.
                picturePath = Uri.decode(picturePath);
                ContentResolver resolver = getActivity().getContentResolver();
                //根据文件路径查询图片的 _id
                StringBuffer sb = new StringBuffer();
                // Builds the selection "(_data=?)", with the decoded path bound as its single
                // argument.
                sb.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=").append("?").append(")");
                Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, sb.toString(), new String[]{picturePath}, null);
                int imageId = 0;
                //将光标移至开头
                cursor.moveToFirst();
                // If several rows match, the loop keeps the last row's _ID.
                while (!cursor.isAfterLast()) {
                    //获取图片 _id
                    imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    cursor.moveToNext();
                }
                cursor.close();
                // An id of 0 means no row matched, so the original file: URI is returned
                // unchanged.
                if (imageId == 0) {
                    return imageUri;
                }
                imageUri = Uri.parse("content://media/external/images/media/" + imageId);
                if (imageUri != null) {
                    return imageUri;
                }
            }
        }
        return data.getData();
    }

    //上传头像
    public void uploadAvatar(String avatarFilePath) {
        //1.获取本地文件
        File file = new File(avatarFilePath);
        try {
            // Multipart POST that sends the file in field "fileupload" under a new timestamped
            // .jpg name, alongside the fixed base and param values. Upload errors are dropped
            // silently.
            OkHttpUtils.post().url(ApiUrls.uploadUrl)
                    .addFile("fileupload", new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.CHINESE).format(new Date()) + ".jpg", file)
                    .addParams("base", "mavendemo")
                    .addParams("param", "appavatar")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            handleResponse(response, id);
                        }

                        // The raw response body is used directly as the avatar value that
                        // updateAvatar sends to the server.
                        public void handleResponse(String response, int id) {//上传成功，更新头像
                            updateAvatar(response);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //更新头像
    private void updateAvatar(final String avatar) {
        // Sends the current userId and the upload response as request parameters. On success it
        // toasts the server message and reloads the user info, so the header shows the new avatar;
        // failures are ignored.
        OkHttpUtils.get().url(ApiUrls.updateAvatarUrl)
                .addParams("userId", String.valueOf(userId))
                .addParams("avatar", avatar)
                .build().execute(new PublicEntityCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(PublicEntity response, int id) {
                handleResponse(response, id);
            }

            public void handleResponse(PublicEntity response, int id) {
                if (response.isSuccess()) {
                    ToastUtils.showToast(getActivity(), response.getMessage());
                    loadUserInfo();
                }
            }
        });
    }

    /**
     * 用户信息查看
     */
    private void loadUserInfo() {
        // Fetches the profile for userId. On success it dismisses any progress dialog, loads the
        // avatar from IMAGE_HOST joined with the returned avatar path, and shows the logout entry.
        OkHttpUtils.get()
                .addParams("userId", String.valueOf(userId))
                .url(ApiUrls.USER_INFO_URL)
                .build().execute(new PublicEntityCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(PublicEntity response, int id) {
                handleResponse(response, id);
            }

            public void handleResponse(PublicEntity response, int id) {
                try {
                    if (response.isSuccess()) {
                        dismissProgressDialog();
                        EntityPublic info = response.getEntity().getUserExpandDto();
                        ImageLoaderUtils.loadAvatar(getActivity(), ApiUrls.IMAGE_HOST + info.getAvatar(), avatarIv);
                        String showname = info.getShowname();
                        // An empty showname leaves whatever name text is already shown.
                        if (!TextUtils.isEmpty(showname)) {
                            usernameTv.setText(showname);
                        }
                        logoutTv.setVisibility(View.VISIBLE);
                    } else {
                        // A non-success response only toasts the server message. Any exception
                        // thrown while applying the response is swallowed.
                        ToastUtils.showToast(getActivity(), response.getMessage());
                    }
                } catch (Exception e) {

                }
            }
        });
    }
}
