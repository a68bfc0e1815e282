/*
 * Lists a course's chapters and lessons in an expandable list and lets the user queue a lesson's
 * video for download. The course entity, list id and course id come from the launching Intent and
 * the user id from SpUtil; initData posts them to fetch the chapters, which fill kpointGroups and
 * the adapter. Tapping a lesson marks it checked and asks the server for its video URL; a URL not
 * yet in the OwnDownloadInfo table is passed to DownloadInitListener, which adds, starts and
 * records the download and starts MyDownLoadService. downloadCount feeds the counter that opens
 * DownloadManagerActivity and is rebuilt on each onResume.
 */
package com.selroria.edu.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Call;

import butterknife.BindView;

import com.calvelia.sdk.DownloadInfo;
import com.calvelia.sdk.DownloadManager;
import com.selroria.edu.R;
import com.selroria.edu.base.BaseActivity;
import com.selroria.edu.database.DatabaseManager;
import com.selroria.edu.database.OwnDownloadInfo;
import com.selroria.edu.database.OwnDownloadInfoDao;
import com.selroria.edu.entity.DownloadEvent;
import com.selroria.edu.entity.EntityPublic;
import com.selroria.edu.entity.PublicEntity;
import com.selroria.edu.entity.PublicEntityCallback;
import com.selroria.edu.service.MyDownLoadService;
import com.selroria.edu.storage.StorageHelper;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.CommonUtils;
import com.selroria.edu.tools.DrawableUtil;
import com.selroria.edu.tools.LogUtil;
import com.selroria.edu.tools.SpUtil;
import com.selroria.edu.ui.adapter.DownloadChapterAdapter;
import com.selroria.edu.ui.view.TopBar;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles child clicks once initListeners registers it, and receives download status changes only
 * between onResume and onPause.
 */
public class DownloadCourseActivity extends BaseActivity implements ExpandableListView.OnChildClickListener,ExpandableListView.OnGroupClickListener,
        DownloadManager.OnDownloadStatusChangedListener{

    @BindView(R.id.topbar_download_course)
    TopBar topBar;
    @BindView(R.id.download_expandablelist)
    ExpandableListView mListView;
    @BindView(R.id.null_text)
    TextView nullText;
    @BindView(R.id.tv_download_count)
    TextView downloadCountTv;
    private PublicEntity publicEntity;
    private int listId;
    private int courseId;
    /**
     * Chapters from the course request; each chapter's getChildKpoints holds its lessons, and
     * onChildClick indexes both by list position. While it is empty, showErrorMessage writes into
     * nullText instead of showing a toast.
     */
    private List<EntityPublic> kpointGroups = new ArrayList<>();
    private DownloadChapterAdapter kpointAdapter;
    /**
     * The lesson from the latest tap, with its id and name in the two fields below;
     * requestVideoUrl reads all three when it sends.
     */
    private EntityPublic currentKpoint;
    private int userId;
    private EntityPublic currentGroup;
    private int currentKpointId;
    private String currentKpointName;
    private String courseName;
    private String courseLogo;
    /**
     * Read from the intent's entity; it picks which toast explains a refused video URL request.
     */
    private boolean isCourseOk;
    /**
     * Downloads not at status 4, as counted in onResume and adjusted by later events;
     * refreshDownloadCount keeps it at zero or above.
     */
    private int downloadCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_course;
    }

    @Override
    protected void initViews() {
        readIntent();
        topBar.setTitle("下载列表");
    }

    private void readIntent() {
        Intent intent = getIntent();
        // The Intent must carry a PublicEntity under "publicEntity" whose entity is non-null, as
        // it is dereferenced here and in initData.
        publicEntity = (PublicEntity) intent.getSerializableExtra("publicEntity");
        // Defaults to 0 and is sent to the server as currentCourseId.
        listId = intent.getIntExtra("listId", 0);
        courseId = intent.getIntExtra("courseId", 0);
        isCourseOk = publicEntity.getEntity().isok();
        // Defaults to -1 when no user id is stored.
        userId = (int) SpUtil.get(this, "userId", -1);
    }
    @Override
    protected void initData() {
        courseName = publicEntity.getEntity().getCourse().getName();
        // Kept for DownloadInitListener, which builds the saved record's name and image from these
        // two values.
        courseLogo = publicEntity.getEntity().getCourse().getMobileLogo();
        requestCourseKpoints(courseId, userId, listId);
    }
    @Override
    protected void initListeners() {
        mListView.setOnChildClickListener(this);
        downloadCountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(DownloadManagerActivity.class);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set here and cleared in onPause, so status changes reach this screen only while it is in
        // front.
        DownloadManager.setOnDownloadStatusChangedListener(this);

        // Rebuilt from scratch on each resume: every listed download whose status is not 4 counts.
        // For example, statuses 4, 1 and 0 give 2, so downloads that reached status 4 while paused
        // drop out here.
        downloadCount = 0;
        List<DownloadInfo> downloadList = DownloadManager.listDownloadInfo();
        for(DownloadInfo downloadInfo:downloadList){
            int status = downloadInfo.getStatus();
            if(status != 4){
                downloadCount++;
            }
        }
        refreshDownloadCount();
    }

    /**
     * 目录数据
     */
    private void requestCourseKpoints(int courseId, int userId, int currentCourseId) {
        Map<String, String> params = new HashMap<>();
        params.put("courseId", String.valueOf(courseId));
        params.put("userId", String.valueOf(userId));
        params.put("currentCourseId", String.valueOf(currentCourseId));

        // 显示等待框
        showProgressDialog(DownloadCourseActivity.this);
        OkHttpUtils.post().params(params).url(ApiUrls.COURSE_KPOINT_LIST_URL).build()
                .execute(new PublicEntityCallback() {
                    @Override
                    public void onError(Call call, final Exception e, final int id) {
                        // On a network failure the dialog is closed and showErrorMessage falls
                        // back to its default text, because no text is passed.
                        dismissProgressDialog();
                        showErrorMessage(R.drawable.default_bg_wifi,null);
                    }

                    @Override
                    public void onResponse(final PublicEntity response, int id) {
                        handleEntity(response, id);
                    }

                    public void handleEntity(PublicEntity response, int id) {
                        // 关闭等待框
                        dismissProgressDialog();
                        // The answer is used only when its string form is not empty; an exception
                        // while handling it is caught and ignored, so the list stays as it was.
                        String entityJsonStr = response.toString();
                        try {
                            if (!TextUtils.isEmpty(entityJsonStr)) {
                                if (response.isSuccess()) {
                                    List<EntityPublic> courseKpoints = response.getEntity().getCourseKpoints();
                                    if (courseKpoints.size() > 0) {
                                        nullText.setVisibility(View.GONE);
                                        // Chapters are appended and a new adapter wraps the same
                                        // list. Expanding group 0 is safe because the size check
                                        // above guarantees at least one chapter.
                                        kpointGroups.addAll(courseKpoints);
                                        kpointAdapter = new DownloadChapterAdapter(DownloadCourseActivity.this, kpointGroups);
                                        mListView.setAdapter(kpointAdapter);
                                        mListView.expandGroup(0);
                                    } else {
                                        // kpointGroups is still empty here, so the message appears
                                        // in nullText.
                                        showErrorMessage(R.drawable.default_bg_content, "暂无内容");
                                    }
                                } else {
                                    showErrorMessage(R.drawable.default_bg_wifi, response.getMessage());
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Finds the lesson by group and child position, marks it checked, redraws and requests its
        // video URL; requestVideoUrl clears the mark again if that request fails. Returning false
        // leaves the click unconsumed.
        currentGroup = kpointGroups.get(groupPosition);
        currentKpoint = currentGroup.getChildKpoints().get(childPosition);
        currentKpointId = currentKpoint.getId();
        currentKpointName = currentKpoint.getName();
        currentKpoint.isChecked = true;
        kpointAdapter.notifyDataSetChanged();
        requestVideoUrl();
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        DownloadManager.setOnDownloadStatusChangedListener(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog that a chapter request still in progress may have left open.
        dismissProgressDialog();
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        return false;
    }


    /**
     * The lesson and its name are taken when the request is sent, as a later tap changes the
     * current ones before this answer arrives.
     */
    private void requestVideoUrl() {
        final EntityPublic kpoint = currentKpoint;
        final String kpointName = currentKpointName;
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        // The id is read at send time as well, so it matches the captured lesson.
        params.put("kpointId", String.valueOf(currentKpointId));
        OkHttpUtils.post().params(params).url(ApiUrls.KPOINT_VIDEO_URL).build()
                .execute(new PublicEntityCallback() {
                    @Override
                    public void onError(Call call, final Exception e, final int id) {
                        // The captured lesson is unchecked, not the current one, which a later tap
                        // may already have changed.
                        kpoint.isChecked = false;
                        kpointAdapter.notifyDataSetChanged();
                        showErrorMessage(R.drawable.default_bg_wifi, null);
                    }
                    @Override
                    public void onResponse(final PublicEntity response, int id) {
                        handleEntity(response, id);
                    }
                    public void handleEntity(PublicEntity response, int id) {
                        String entityJsonStr = response.toString();
                        try {
                            if (!TextUtils.isEmpty(entityJsonStr)) {
                                if (response.isSuccess()) {
                                    String videoUrl = response.getEntity().getVideoUrl();
                                    if (TextUtils.isEmpty(videoUrl)) {
                                        CommonUtils.showToast(DownloadCourseActivity.this, "无视频路径");
                                    } else {
                                        // The key is the URL plus ".1.10", matching the 1 and 10
                                        // that DownloadInitListener passes to DownloadManager.add;
                                        // a saved record is found only if its downloadId has that
                                        // form.
                                        OwnDownloadInfo downloadInfo = DatabaseManager.getInstance().refreshDaoSession().getOwnDownloadInfoDao().queryBuilder()
                                                .where(OwnDownloadInfoDao.Properties.downloadId.eq(videoUrl + ".1.10"))
                                                .build()
                                                .unique();
                                        if(downloadInfo != null){
                                            CommonUtils.showToast(DownloadCourseActivity.this, "该视频已下载");
                                        }else{
                                            // No download is added yet: DownloadInitListener adds
                                            // it only once the manager reports that init is
                                            // complete.
                                            DownloadManager.init(StorageHelper.getCoursePath(),
                                                    new DownloadInitListener(videoUrl, kpointName));
                                        }
                                    }
                                } else {
                                    // A refused request gets one of three toasts: cannot be
                                    // downloaded when isCourseOk is set, otherwise log-in-and-buy
                                    // for user id 0, otherwise buy.
                                    if (isCourseOk) {
                                        CommonUtils.showToast(DownloadCourseActivity.this, "该视频无法下载");
                                    } else {
                                        if (userId == 0) {
                                            CommonUtils.showToast(DownloadCourseActivity.this, "请登录购买后下载");
                                        } else {
                                            CommonUtils.showToast(DownloadCourseActivity.this, "请购买后下载");
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    @Override
    public void onDownloadStatusChanged(DownloadInfo downloadInfo) {
        // Null is ignored. Each status-4 callback hands the finish on to the download queue, as
        // the manager's list does, and lowers the count by one; refreshDownloadCount keeps it from
        // dropping below zero.
        if(downloadInfo != null){
            LogUtil.debug("zt","status : "+downloadInfo.getStatus());
            int status = downloadInfo.getStatus();
            if(status == 4){
                EventBus.getDefault().post(new DownloadEvent(downloadInfo, DownloadEvent.COMPLETED));
                downloadCount--;
                refreshDownloadCount();
            }
        }
    }

    /**
     * Carries the video URL and lesson name from the URL answer into the manager's init callback.
     */
    private class DownloadInitListener implements DownloadManager.OnDownloaderInitCompleteListener{
        private String downloadUrl;
        private String videoName;

        public DownloadInitListener(String downloadUrl, String videoName){
            this.downloadUrl = downloadUrl;
            this.videoName = videoName;
        }

        @Override
        public void onComplete() {
            // For example, course "Math" and lesson "Intro" give the stored name "Math&Intro".
            String name = courseName + "&" + videoName;
            OwnDownloadInfo downloadInfo = new OwnDownloadInfo();
            downloadInfo.setName(name);
            downloadInfo.setImageUrl(courseLogo);
            downloadInfo.setUrl(downloadUrl);
            downloadInfo.setStatus(0);
            downloadInfo.setType("VIDEO");
            // The download starts before its record is saved, so the row holds the id that add
            // returned; requestVideoUrl's duplicate check looks for that id.
            String downId = DownloadManager.add(downloadUrl, 1, 10);
            DownloadManager.start(downId);
            downloadInfo.setDownloadId(downId);

            DatabaseManager.getInstance().refreshDaoSession().getOwnDownloadInfoDao().insertWithoutSettingPk(downloadInfo);
            Intent downService = new Intent(getApplication(), MyDownLoadService.class);
            // The service gets the new download's id under "downId".
            downService.putExtra("downId", downId);
            startService(downService);

            CommonUtils.showToast(DownloadCourseActivity.this, "已添加到下载列表");
            // Each queued download raises the counter by one.
            downloadCount++;
            refreshDownloadCount();
        }
        @Override
        public void onError(Exception e) {
            // When init fails, only a toast is shown; nothing is added, saved or counted.
            CommonUtils.showToast(DownloadCourseActivity.this, "下载失败");
        }
    }

    /**
     * 加载遇到问题，给出提示
     */
    private void showErrorMessage(int imgId, String text){
        // Before any chapter loads, the message replaces the list area with the given image 20
        // padding above the text; after that a toast is shown. Null or empty text falls back to
        // the network-error string.
        if(this.kpointGroups.isEmpty()){
            nullText.setVisibility(View.VISIBLE);
            DrawableUtil.setDrawableWithPadding(DownloadCourseActivity.this,nullText,imgId,DrawableUtil.DrawablePosition.TOP,20);
            nullText.setText(TextUtils.isEmpty(text)?"网络错误" : text);
        }else{
            Toast.makeText(this,TextUtils.isEmpty(text)?"网络错误" : text,Toast.LENGTH_SHORT).show();
        }
    }

    private void refreshDownloadCount(){
        if(downloadCount < 0){
            downloadCount = 0;
        }
        downloadCountTv.setText(String.valueOf(downloadCount));
    }
}
