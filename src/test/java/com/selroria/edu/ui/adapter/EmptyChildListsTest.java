/*
 * Checks that adapters handle entities whose inner list is absent or empty. The two chapter
 * adapters must report zero children for a chapter that has no lessons. The order list adapter
 * binds one row holder to an order with a course and then to an order with an empty course list,
 * and its nested ListView must end up empty.
 */
package com.selroria.edu.ui.adapter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.selroria.edu.R;
import com.selroria.edu.entity.EntityPublic;
import com.selroria.edu.entity.OrderEntity;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Chapters and orders that come without their inner list. */
@RunWith(RobolectricTestRunner.class)
public class EmptyChildListsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void chapterWithoutLessonsHasNone() {
        // The chapter comes from the no-arg constructor and gets no lessons added, so
        // getChildrenCount(0) can only give 0 if a missing list counts as empty.
        List<EntityPublic> chapters = asList(new EntityPublic());
        assertEquals(0, new ChapterExpandableAdapter(app, chapters).getChildrenCount(0));
        assertEquals(0, new DownloadChapterAdapter(app, chapters).getChildrenCount(0));
    }

    @Test
    public void orderRowShownAgainForAnOrderWithoutCoursesListsNone() {
        // Gson parses leniently in fromJson, so single quotes are accepted; %s takes the
        // orderDetailsList array, one course in the first order and none in the second.
        String order = "{'orderState':'SUCCESS','createTime':'2024-05-01 09:15:40','orderDetailsList':%s}";
        OrderListAdapter adapter = new OrderListAdapter(R.layout.item_my_order, asList(
                new Gson().fromJson(String.format(order, "[{'dataId':101}]"), OrderEntity.class),
                new Gson().fromJson(String.format(order, "[]"), OrderEntity.class)));
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        // The same holder is bound twice, as a recycled row is, so a course list left from order 0
        // would still show if binding order 1 did not replace it.
        BaseViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        // A count of 0 shows that the course bound for the first order was cleared.
        assertEquals(0, ((ListView) row.getView(R.id.listView)).getCount());
    }
}
