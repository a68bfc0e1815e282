/*
 * Shows a two-column picker for three tabs of FilterItem lists and reports the chosen item's key
 * and value. Callers load each tab with setItems and then call selectTab. selectTab puts that
 * tab's list into the primary RecyclerView, and only on tab 0 shows the secondary list of the
 * chosen item's children. A click on a primary item with no children, or on any secondary item,
 * calls OnFilterDoneListener. The click handlers and selectTab share three values: currentTab,
 * selectedPosition and lastSurePosition. Through them, tab 0 reopens on the last parent whose
 * child was confirmed.
 */
package com.selroria.edu.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selroria.edu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 多条件的筛选
 */

public class MultiFilterView extends FrameLayout {
    /**
     * primaryList shows the current tab's top-level items; secondaryList shows the children of the
     * clicked top-level item and is visible only on tab 0.
     */
    private RecyclerView primaryList;
    private RecyclerView secondaryList;
    private FilterAdapter primaryAdapter;
    private FilterAdapter secondaryAdapter;
    private Context context;
    /**
     * May stay null; both click handlers check it before reporting.
     */
    private OnFilterDoneListener filterDoneListener;

    /**
     * 当前的Tab
     */
    private int currentTab;
    /**
     * 当前选中的位置
     */
    private int selectedPosition;
    /**
     * 最后确定的位置
     */
    private int lastSurePosition;


    /**
     * One list per tab, filled by setItems. The FilterItem objects are the caller's own, so the
     * selected flags set here are also seen on the caller's items.
     */
    private List<FilterItem> firstTabItems = new ArrayList<>();
    private List<FilterItem> secondTabItems = new ArrayList<>();
    private List<FilterItem> thirdTabItems = new ArrayList<>();

    public MultiFilterView(@NonNull Context context) {
        this(context, null);
    }

    public MultiFilterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public MultiFilterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void setOnFilterDoneListener(OnFilterDoneListener listener) {
        filterDoneListener = listener;
    }

    /**
     * Null or empty input, or a tab outside 0 to 2, is ignored and that tab keeps its previous
     * items. The contents are replaced rather than the list object, so the fields keep pointing at
     * the same lists.
     */
    public void setItems(List<FilterItem> items, int tab) {
        if (items == null || items.isEmpty()) {
            return;
        }
        switch (tab) {
            case 0:
                firstTabItems.clear();
                firstTabItems.addAll(items);
                break;
            case 1:
                secondTabItems.clear();
                secondTabItems.addAll(items);
                break;
            case 2:
                thirdTabItems.clear();
                thirdTabItems.addAll(items);
                break;
        }
    }

    /**
     * Sets which top-level item of tab 0 selectTab(0) highlights and expands. It must be a valid
     * index into firstTabItems by the time selectTab(0) runs.
     */
    public void setLastSurePosition(int lastSurePosition) {
        this.lastSurePosition = lastSurePosition;
    }

    /**
     * Tab 0 clears the top-level flags, re-marks the last confirmed item and lists its children.
     * Tabs 1 and 2 only swap the primary data and keep whatever flags their items already carry.
     * Example: after a child of item 3 is confirmed, lastSurePosition is 3, so selectTab(0)
     * highlights item 3 and shows its children.
     */
    public void selectTab(int tab) {
        secondaryList.setVisibility(tab == 0 ? VISIBLE : GONE);
        currentTab = tab;
        switch (tab) {
            case 0:
                resetSelected(firstTabItems,false);
                // Throws if firstTabItems is empty or lastSurePosition is out of range, so
                // setItems for tab 0 must come before selectTab(0).
                firstTabItems.get(lastSurePosition).selected = true;
                selectedPosition = lastSurePosition;
                primaryAdapter.setNewData(firstTabItems);
                secondaryAdapter.setNewData(firstTabItems.get(lastSurePosition).children);
                break;
            case 1:
                primaryAdapter.setNewData(secondTabItems);
                break;
            case 2:
                primaryAdapter.setNewData(thirdTabItems);
                break;
        }
    }

    /**
     * Inflates the layout into this frame and wires both lists and their click handlers. It runs
     * once, from the three-argument constructor that the other two constructors delegate to.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_multi_filter, this);

        primaryList = (RecyclerView) findViewById(R.id.rv_multi_filter_1);
        primaryList.setLayoutManager(new LinearLayoutManager(context));
        primaryAdapter = new FilterAdapter(new ArrayList<MultiFilterView.FilterItem>());
        primaryList.setAdapter(primaryAdapter);
        secondaryList = (RecyclerView) findViewById(R.id.rv_multi_filter_2);
        secondaryList.setLayoutManager(new LinearLayoutManager(context));
        secondaryAdapter = new FilterAdapter(new ArrayList<MultiFilterView.FilterItem>());
        secondaryList.setAdapter(secondaryAdapter);

        primaryAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the top-level flags of the current tab are cleared here. A child marked
                // earlier stays marked until a secondary click or a leaf pick clears the children.
                switch (currentTab) {
                    case 0:
                        resetSelected(firstTabItems,false);
                        break;
                    case 1:
                        resetSelected(secondTabItems,false);
                        break;
                    case 2:
                        resetSelected(thirdTabItems,false);
                        break;
                }
                FilterItem item = (FilterItem) adapter.getItem(position);
                item.selected = true;
                // Redraws every row because the old highlight was cleared only in the data.
                adapter.notifyDataSetChanged();
                // A leaf reports at once. With no listener set, a leaf falls to the else branch
                // and just loads its empty child list.
                if (item.children.isEmpty() && filterDoneListener != null) {
                    filterDoneListener.onFilterDone(item.key, item.value);
                    // On tab 0, a leaf pick empties the child list, clears all child flags and
                    // resets lastSurePosition to 0, so the next selectTab(0) highlights the first
                    // item.
                    if (currentTab == 0) {
                        secondaryAdapter.setNewData(null);
                        resetSelected(firstTabItems, true);
                        lastSurePosition = 0;
                    }
                } else {
                    //第二列表显示子数据
                    secondaryAdapter.setNewData(item.children);
                }
                // Kept so that a later child click can commit it as lastSurePosition.
                selectedPosition = position;
            }
        });

        secondaryAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (currentTab) {
                    case 0:
                        // Clears child flags under every top-level item of the tab, not only the
                        // open one, so at most one child in the tab stays marked.
                        resetSelected(firstTabItems, true);
                        break;
                    case 1:
                        resetSelected(secondTabItems, true);
                        break;
                    case 2:
                        resetSelected(thirdTabItems, true);
                        break;
                }
                FilterItem item = (FilterItem) adapter.getItem(position);
                item.selected = true;
                adapter.notifyDataSetChanged();
                if (filterDoneListener != null) {
                    filterDoneListener.onFilterDone(item.key, item.value);
                }
                // The parent position is committed only when a child is chosen. Opening a parent
                // without picking a child leaves lastSurePosition unchanged.
                lastSurePosition = selectedPosition;
            }
        });

    }

    /**
     * 重置勾选状态
     */
    private void resetSelected(List<FilterItem> list, boolean isClearChild) {
        // With isClearChild false, only top-level flags are cleared. With true, only the
        // children's flags are cleared and the parents keep theirs.
        if (list == null || list.isEmpty()) {
            return;
        }
        for (FilterItem item : list) {
            if (!isClearChild) {
                item.selected = false;
                continue;
            }
            if (item.children == null || item.children.isEmpty()) {
                continue;
            }
            for (FilterItem child : item.children) {
                child.selected = false;
            }
        }
    }


    /**
     * Draws rows by itemType. Type 1 rows get a white background when selected and grey otherwise;
     * type 2 rows change only their text color.
     */
    class FilterAdapter extends BaseMultiItemQuickAdapter<FilterItem> {

        public FilterAdapter(List<FilterItem> data) {
            super(data);
            addItemType(1, R.layout.item_multi_filter);
            addItemType(2, R.layout.item_multi_filter2);
        }

        @Override
        protected void convert(BaseViewHolder helper, FilterItem item) {
            switch (helper.getItemViewType()) {
                case 1:
                    helper.setText(R.id.tv_multi_filter_item, item.label).setTextColor(R.id.tv_multi_filter_item, (item.selected ? Color.parseColor("#ec4f60") : Color.parseColor("#333333")));
                    helper.itemView.setBackgroundColor(item.selected ? Color.WHITE : Color.parseColor("#f5f5f5"));
                    break;
                case 2:
                    helper.setText(R.id.tv_multi_filter_item2, item.label).setTextColor(R.id.tv_multi_filter_item2, (item.selected ? Color.parseColor("#ec4f60") : Color.parseColor("#333333")));
                    break;
            }
        }
    }

    public static class FilterItem implements MultiItemEntity {
        /**
         * Defaults to 1, the row style with a background highlight; set it to 2 for the text-only
         * style.
         */
        public int itemType = 1;
        public String label;
        public String key;
        public boolean selected;
        public int value;
        /**
         * Starts as an empty list; an empty list marks a leaf that reports straight from the
         * primary list.
         */
        public List<FilterItem> children = new ArrayList<>();

        @Override
        public int getItemType() {
            return itemType;
        }

    }

    /**
     * Called with the chosen item's key and value on each leaf or child click.
     */
    public interface OnFilterDoneListener {
        void onFilterDone(String key, int value);
    }

}
