/*
 * Shows a live course's lesson directory: lesson progress taken from the course entity in the
 * fragment arguments, and a list of its lessons. initViews reads the stored user id and the
 * "publicEntity" argument. initData then fills the progress views, builds the list adapter and
 * starts a request for the user's display name. A tapped lesson opens the replay screen when its
 * status is 3 and it has a replay, or enters the live room through the live SDK when its status is
 * 1; any other case shows a toast. userName stays null until the name request succeeds, and room
 * entry passes whatever it holds at tap time.
 */
package com.selroria.edu.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Call;

import butterknife.BindView;

import com.baijiahulian.live.ui.LiveSDKWithUI;
import com.selroria.edu.R;
import com.selroria.edu.base.BaseFragment;
import com.selroria.edu.entity.EntityLive;
import com.selroria.edu.entity.EntityPublic;
import com.selroria.edu.entity.LiveEntity;
import com.selroria.edu.entity.PublicEntity;
import com.selroria.edu.entity.PublicEntityCallback;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.SpUtil;
import com.selroria.edu.tools.ToastUtils;
import com.selroria.edu.ui.activity.JLLiveLookBackActivity;
import com.selroria.edu.ui.adapter.LiveDirectoryAdapter;
import com.selroria.edu.ui.view.NoScrollListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class DetailsDirectoryFragment extends BaseFragment {

    @BindView(R.id.progressbar_view)
    ProgressBar progressbarView;
    @BindView(R.id.one_text)
    TextView endCountText;
    @BindView(R.id.two_text)
    TextView lessonCountText;
    @BindView(R.id.list_view)
    NoScrollListView listView;
    private LiveDirectoryAdapter adapter;

    /**
     * The same instance is handed to LiveDirectoryAdapter, so a clicked position indexes straight
     * into this list.
     */
    private List<EntityLive> liveEntities;
    private LiveEntity liveEntity;
    private EntityLive entity;
    /**
     * Read with -1 as the default for a missing key, and sent as is in the name request.
     */
    private int userId;
    private String userName;
    /**
     * Overwritten on every tap that opens a replay or a room.
     */
    private String studentCode;


    @Override
    protected int getLayoutId() {
        return R.layout.fra_96livedetails_directory;
    }

    @Override
    protected void initViews() {
        // The cast to int needs the stored value to be an Integer; with no stored id, the -1
        // default is what comes back.
        userId = (int) SpUtil.get(getActivity(), "userId", -1);
        // The arguments must carry a serializable LiveEntity under "publicEntity"; if it is
        // absent, liveEntity is null and the next line throws.
        liveEntity = (LiveEntity) getArguments().getSerializable("publicEntity");
        liveEntities = new ArrayList<>();
        entity = liveEntity.getEntity();
    }

    @Override
    protected void initData() {
        // The header is only set when the entity exists; e.g. endCount 3 and lessionnum 10 show
        // "3" and "/10" and fill the bar three tenths of the way.
        if (entity!=null){
            endCountText.setText(entity.getEndCount()+"");
            lessonCountText.setText("/"+entity.getLessionnum());
            progressbarView.setMax(entity.getLessionnum());
            progressbarView.setProgress(entity.getEndCount());
        }
        // A null entity or an empty lesson list leaves liveEntities empty; the adapter is still
        // set, so the list shows no rows.
        List<EntityLive> towList = entity != null ? entity.getTowList() : null;
        if (towList != null && towList.size() > 0) {
            liveEntities.addAll(towList);
        }
        adapter = new LiveDirectoryAdapter(getActivity(), liveEntities);
        listView.setAdapter(adapter);
        // Asynchronous: the list is already showing when the reply arrives.
        loadUserName();
    }

    @Override
    protected void initListeners() {
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        EntityLive entityLive = liveEntities.get(position);
        int livePlayStatu = entityLive.getLivePlayStatu();
        // Only status 3 (replay) and status 1 (live) are acted on; every other value falls through
        // to the final toast.
        if (livePlayStatu == 3) {
            int isLookBack = entityLive.getIsLookBack();
            if (isLookBack == 1) {
                studentCode = entityLive.getStudentCode();
                Bundle bundle = new Bundle();
                // The lesson's student code travels under the key "wacthBackUrl", spelled exactly
                // as shown; whatever reads it must use the same string.
                bundle.putString("wacthBackUrl", studentCode);
                navigateTo(JLLiveLookBackActivity.class, bundle);
            } else {
                Toast.makeText(getActivity(), "没有回看视频", Toast.LENGTH_SHORT).show();
            }
        } else if (livePlayStatu == 1) {
            // 直播中
            studentCode = entityLive.getStudentCode();
            // An error from enterRoom is shown as the SDK words it.
            LiveSDKWithUI.enterRoom(getActivity(), studentCode, userName, new LiveSDKWithUI.LiveSDKEnterRoomListener() {
                @Override
                public void onError(String s) {
                    ToastUtils.showToast(getActivity(), s);
                }
            });
        } else {
            Toast.makeText(getActivity(), "没有直播视频", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取用户显示名称
     */
    private void loadUserName() {
        // GET with userId as a query parameter; without a stored user, "-1" is sent.
        OkHttpUtils.get().addParams("userId", String.valueOf(userId)).url(ApiUrls.USER_INFO_URL).build().execute(new PublicEntityCallback() {
            @Override
            public void onResponse(PublicEntity response, int id) {
                handleUserInfo(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network error userName keeps its previous value.
                ToastUtils.showToast(getActivity(), "加载失败");
            }

            // The name falls back from showname to email to mobile, skipping null or empty values;
            // mobile is used even when empty. A failed reply toasts the server message.
            // Exceptions, such as a null userExpandDto, are told as a failed load and leave
            // userName unchanged.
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
}
