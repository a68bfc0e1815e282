/*
 * Shows a course's chapter tree, built from the PublicEntity passed as the "entity" argument.
 * initViews binds an expandable adapter to the fragment's chapter list and lays the package row
 * out horizontally. initData shows that row only when the course has two or more packages, and
 * first displays the course's own kpoints. The first display and every package's loaded chapters
 * both go through showChapters, which refills the same list in place and expands every group.
 * Tapping a lesson marks it in the adapter and sets fields on the host activity, so the fragment
 * only works inside CourseDetails96kActivity.
 */
package com.selroria.edu.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;

import okhttp3.Call;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selroria.edu.R;
import com.selroria.edu.base.BaseFragment;
import com.selroria.edu.entity.DownListEvent;
import com.selroria.edu.entity.EntityPublic;
import com.selroria.edu.entity.PublicEntity;
import com.selroria.edu.entity.PublicEntityCallback;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.SpUtil;
import com.selroria.edu.ui.activity.CourseDetails96kActivity;
import com.selroria.edu.ui.adapter.ChapterExpandableAdapter;
import com.selroria.edu.ui.adapter.DirectoryAdapter;
import com.selroria.edu.ui.view.NoScrollExpandableListView;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 章节: the course's packages (when it has several) and the chapters of the chosen one. Picking a
 * package loads its chapters and tells the intro page which one to cache (DownListEvent); picking a
 * lesson plays it in the host CourseDetails96kActivity.
 */
public class CourseDirectoryFragment extends BaseFragment {
    @BindView(R.id.rv_course_directory_package)
    RecyclerView recyclerView;
    @BindView(R.id.expandable_list_view)
    NoScrollExpandableListView expandableListView;

    private PublicEntity publicEntity;
    /**
     * Handed to the adapter once and only cleared and refilled after that, never replaced, so the
     * adapter always sees the current chapters.
     */
    private final List<EntityPublic> chapters = new ArrayList<>();
    private ChapterExpandableAdapter chapterAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_directory;
    }

    @Override
    protected void initViews() {
        // Expects the "entity" argument to be present; initData uses publicEntity without a null
        // check.
        publicEntity = (PublicEntity) getArguments().getSerializable("entity");
        chapterAdapter = new ChapterExpandableAdapter(getActivity(), chapters);
        expandableListView.setAdapter(chapterAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    protected void initData() {
        EntityPublic entity = publicEntity.getEntity();
        List<EntityPublic> packages = entity.getCoursePackageList();
        // With zero or one package there is nothing to choose from, so the row is hidden; for
        // example, a list of size 1 takes the else branch.
        if (packages != null && packages.size() > 1) {
            DirectoryAdapter directoryAdapter = new DirectoryAdapter(R.layout.item_directory_package, packages);
            directoryAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    EntityPublic coursePackage = (EntityPublic) adapter.getItem(position);
                    // Posted before the request is made, so the listener learns of the choice even
                    // if loading the chapters then fails.
                    EventBus.getDefault().post(new DownListEvent(String.valueOf(coursePackage.getId())));
                    loadChapters(coursePackage.getId());
                }
            });
            recyclerView.setAdapter(directoryAdapter);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
        showChapters(entity.getCourseKpoints());
    }

    @Override
    protected void initListeners() {
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The list view is backed by the same chapters list, so its group and child
                // positions index straight into it.
                EntityPublic lesson = chapters.get(groupPosition).getChildKpoints().get(childPosition);
                chapterAdapter.setSelectedEntity(lesson);
                chapterAdapter.notifyDataSetChanged();
                // The cast throws if the fragment is hosted by another activity; the lesson id and
                // the autoplay flag are set on the host before loadKpoint(true) is called.
                CourseDetails96kActivity activity = (CourseDetails96kActivity) getActivity();
                activity.currentKpointId = lesson.getId();
                activity.autoPlay = true;
                activity.loadKpoint(true);
                // Returning true reports the click as handled.
                return true;
            }
        });
    }

    private void showChapters(List<EntityPublic> kpoints) {
        // A null kpoint list leaves the chapters empty instead of keeping the previous ones.
        chapters.clear();
        if (kpoints != null) {
            chapters.addAll(kpoints);
        }
        chapterAdapter.notifyDataSetChanged();
        // Groups are expanded again after each refill, so every chapter's lessons show without an
        // extra tap.
        for (int i = 0; i < chapters.size(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    /**
     * The chapters of one package of the course, as the download screen asks for them.
     */
    private void loadChapters(int packageId) {
        Map<String, String> params = new HashMap<>();
        // courseId stays the course's own id, and the chosen package is sent separately as
        // currentCourseId.
        params.put("courseId", String.valueOf(publicEntity.getEntity().getCourse().getId()));
        params.put("userId", String.valueOf(SpUtil.get(getActivity(), "userId", -1)));
        params.put("currentCourseId", String.valueOf(packageId));
        OkHttpUtils.post().params(params).url(ApiUrls.COURSE_KPOINT_LIST_URL).build().execute(new PublicEntityCallback() {
            // Errors are ignored here, so the chapters already on screen stay as they were.
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(PublicEntity response, int id) {
                // Only a successful response replaces the chapters; any other response leaves the
                // current list untouched.
                if (response.isSuccess() && chapterAdapter != null) {
                    showChapters(response.getEntity().getCourseKpoints());
                }
            }
        });
    }
}
