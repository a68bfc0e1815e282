/*
 * Shows a live course's introduction: its name, price, HTML description in a WebView and teacher
 * list, plus an action button labelled "进入" or "预约" according to the entity's isOk flag. The
 * course comes from the "publicEntity" argument. initData fills the views and requests the user's
 * display name for room entry. The button's handler branches on its current label. "预约" opens the
 * order screen with the course. Any other label picks a lesson from the course's lesson list and
 * opens its replay or the live room. A RefreshEvent on the default EventBus sets the label to
 * "进入"; the fragment registers in initViews and unregisters in onDestroy.
 */
package com.selroria.edu.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Call;

import butterknife.BindView;
import butterknife.OnClick;

import com.baijiahulian.live.ui.LiveSDKWithUI;
import com.selroria.edu.R;
import com.selroria.edu.base.BaseFragment;
import com.selroria.edu.entity.EntityLive;
import com.selroria.edu.entity.EntityPublic;
import com.selroria.edu.entity.LiveEntity;
import com.selroria.edu.entity.PublicEntity;
import com.selroria.edu.entity.PublicEntityCallback;
import com.selroria.edu.entity.RefreshEvent;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.SpUtil;
import com.selroria.edu.tools.ToastUtils;
import com.selroria.edu.ui.activity.ConfirmOrderLiveActivity;
import com.selroria.edu.ui.activity.JLLiveLookBackActivity;
import com.selroria.edu.ui.activity.TeacherDeatailsActivity;
import com.selroria.edu.ui.adapter.LiveTeacherAdapter;
import com.selroria.edu.ui.view.NoScrollListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DetailsIntroductionFragment extends BaseFragment {


    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.tv_live_introduction_enter)
    TextView enterTv;
    @BindView(R.id.teacher_listview)
    NoScrollListView teacherListview;
    @BindView(R.id.course_web_view)
    WebView courseWebView;
    private LiveEntity liveEntity;
    private int userId;
    /**
     * Set from isOk, but the click handler reads the button's label, so the label is the state
     * that decides the action.
     */
    private boolean enterable;
    private String userName;
    /**
     * Overwritten on each replay or room entry.
     */
    private String studentCode;

    private List<EntityLive> teacherList;
    private LiveTeacherAdapter teacherAdapter;


    @Override
    protected int getLayoutId() {
        return R.layout.fra_96livedetails_introduction;
    }

    @Override
    protected void initViews() {
        // Registration must come before a RefreshEvent is posted for the event to be received.
        EventBus.getDefault().register(this);
        liveEntity = (LiveEntity) getArguments().getSerializable("publicEntity");
    }

    @Override
    protected void initData() {
        // -1 is the default for a missing key; it is sent as is in the name request.
        userId = (int) SpUtil.get(getActivity(), "userId", -1);
        EntityLive entity = liveEntity.getEntity();

        // Any exception while filling the views is swallowed; steps done before it keep their
        // effect, and loadUserName still runs afterwards.
        try {
            name.setText(entity.getName());
            // The price's string form is appended to the yuan sign.
            price.setText("￥"+entity.getCurrentPrice());

            enterable = entity.isIsOk();
            if (enterable) {
                enterTv.setText("进入");
            } else {
                enterTv.setText("预约");
            }
            // SINGLE_COLUMN layout with overview mode fits the description's HTML to the view
            // width.
            courseWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            courseWebView.getSettings().setLoadWithOverviewMode(true);
            courseWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return true;
                }
            });
            // The description is loaded as a UTF-8 HTML string with no base URL.
            courseWebView.loadDataWithBaseURL(null, entity.getContext(), "text/html", "utf-8", null);

            teacherList = entity.getTeacherList();
            // With a null or empty teacher list no adapter is set, and the list stays empty.
            if (teacherList != null && teacherList.size() > 0) {
                teacherAdapter = new LiveTeacherAdapter(getActivity(), teacherList);
                teacherListview.setAdapter(teacherAdapter);
            }
        } catch (Exception ex) {
        }
        loadUserName();

    }

    @Override
    protected void initListeners() {
        teacherListview.setOnItemClickListener(this);
    }

    @OnClick(R.id.tv_live_introduction_enter)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_live_introduction_enter:
                // The label must equal "预约" exactly to book; any other text, "进入" included, takes
                // the enter path.
                String enterTitle = ((TextView)view).getText().toString();
                if (enterTitle.equals("预约")){
                    Intent intent=new Intent(getActivity(), ConfirmOrderLiveActivity.class);
                    intent.putExtra("publicEntity",liveEntity);
                    startActivity(intent);
                }else {
                    // Yields a lesson with status 1 if there is one, otherwise the first lesson,
                    // or null when there are none.
                    EntityLive liveToEnter = findPlayingLive(liveEntity.getEntity().getTowList());
                    if (liveToEnter != null) {
                        int livePlayStatu = liveToEnter.getLivePlayStatu();
                        if (livePlayStatu == 3) {
                            int isLookBack = liveToEnter.getIsLookBack();
                            if (isLookBack == 1) {
                                studentCode = liveToEnter.getStudentCode();
                                Bundle bundle = new Bundle();
                                bundle.putString("wacthBackUrl", studentCode);
                                navigateTo(JLLiveLookBackActivity.class, bundle);
                            } else {
                                Toast.makeText(getActivity(), "没有回看视频", Toast.LENGTH_SHORT).show();
                            }
                        } else if (livePlayStatu == 1) {
                            // 直播中
                            studentCode = liveToEnter.getStudentCode();
                            LiveSDKWithUI.enterRoom(getActivity(), studentCode, userName, new LiveSDKWithUI.LiveSDKEnterRoomListener() {
                                @Override
                                public void onError(String s) {
                                    ToastUtils.showToast(getActivity(), s);
                                }
                            });
                        } else {
                            Toast.makeText(getActivity(), "没有直播视频", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Reached only when the course's lesson list is null or empty.
                        ToastUtils.showToast("没有回看视频");
                    }

                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // position indexes teacherList directly, in the order the adapter was given.
        int teacherId = teacherList.get(position).getId();
        Intent intent = new Intent(getActivity(), TeacherDeatailsActivity.class);
        intent.putExtra("teacherId", teacherId);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews; without it, the bus would keep a reference to
        // the destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取用户显示名称
     */
    private void loadUserName() {
        OkHttpUtils.get().addParams("userId", String.valueOf(userId)).url(ApiUrls.USER_INFO_URL).build().execute(new PublicEntityCallback() {
            @Override
            public void onResponse(PublicEntity response, int id) {
                handleUserInfo(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(getActivity(), "加载失败");
            }

            public void handleUserInfo(PublicEntity publicEntity, int id) {
                try {
                    if (publicEntity.isSuccess()) {
                        EntityPublic userExpandDto = publicEntity.getEntity().getUserExpandDto();
                        String showname = userExpandDto.getShowname();
                        String email = userExpandDto.getEmail();
                        String mobile = userExpandDto.getMobile();
                        if (!TextUtils.isEmpty(showname)) {
                            userName = showname;
                        } else if (!TextUtils.isEmpty(email)) {
                            userName = email;
                        } else {
                            userName = mobile;
                        }
                    } else {
                        ToastUtils.showToast(getActivity(), publicEntity.getMessage());
                    }
                } catch (Exception ex) {
                    ToastUtils.showToast(getActivity(), "加载失败");
                }
            }
        });
    }

    /**
     * Returns the first lesson whose status is 1; otherwise falls back to the first lesson, or
     * returns null for a null or empty list. Example: statuses [3, 1, 1] pick the second entry,
     * and [3, 2] pick the first, which the caller then opens as a replay or answers with a toast.
     */
    private EntityLive findPlayingLive(List<EntityLive> liveList) {
        if (liveList != null && !liveList.isEmpty()) {
            for (EntityLive live : liveList) {
                if (live.getLivePlayStatu() == 1) {
                    return live;
                }
            }
            return liveList.get(0);
        }

        return null;
    }

    /**
     * 收到刷新事件时，将按钮文字更新为“进入”
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // ThreadMode.MAIN delivers the event on the main thread, where setText may be called.
        enterTv.setText("进入");
    }
}
