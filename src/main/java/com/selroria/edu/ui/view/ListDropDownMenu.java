package com.selroria.edu.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selroria.edu.R;
import com.yyydjk.library.DropDownMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表类型筛选下拉菜单
 */
public class ListDropDownMenu extends DropDownMenu {

    private Context context;
    private MenuListener menuListener;

    public void setOnMenuListener(MenuListener listener) {
        this.menuListener = listener;
    }

    public ListDropDownMenu(Context context) {
        super(context);
        this.context = context;
    }

    public ListDropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ListDropDownMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * 初始化菜单数据及视图
     */
    public void setMenuData(List<Pair<String, List<String>>> tabMenuDatas) {
        // Null or empty data returns early and leaves the current menu unchanged.
        if (tabMenuDatas == null || tabMenuDatas.isEmpty()) {
            return;
        }
        List<String> tabTexts = new ArrayList<>();
        List<View> popupViews = new ArrayList<>();
        /** init dropMenuAdapter */
        for (int i = 0; i < tabMenuDatas.size(); i++) {
            Pair<String, List<String>> tabMenuData = tabMenuDatas.get(i);
            String tabText = tabMenuData.first;
            tabTexts.add(tabText);
            List<String> popViewData = tabMenuData.second;
            RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.layout_coachcourse_dropdownmenu, null);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            DropDownAdapter popupAdapter = new DropDownAdapter(R.layout.rv_item_coachcourse_dropdownmenu, popViewData, tabText);
            recyclerView.setAdapter(popupAdapter);
            // Each click listener is bound to its tab index i.
            popupAdapter.setOnItemClickListener(new TabItemClickListener(i, popViewData, popupAdapter));
            popupViews.add(recyclerView);
        }

        setOnClickMenuListener(new DropDownMenu.OnClickMenuListener() {
            @Override
            public void onClickMenu(int index) {
                if (menuListener != null) {
                    menuListener.onMenuSelected(index);
                }
            }
        });

        //init menuView
        setDropDownMenu(tabTexts, popupViews, null);
    }

    /**
     * Keeps its own copy of the items, so later changes to the caller's list do not alter the tab
     * text chosen here.
     */
    private class TabItemClickListener implements OnItemClickListener {
        private int tabIndex;
        private List<String> items;
        private DropDownAdapter adapter;

        TabItemClickListener(int tabIndex, List<String> items, DropDownAdapter adapter) {
            this.tabIndex = tabIndex;
            this.adapter = adapter;
            this.items = new ArrayList<>();
            if (items != null && items.size() > 0) {
                this.items.addAll(items);
            }
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int itemPosition) {
            if (menuListener != null) {
                // Reports both the tab index and the item index within that tab.
                menuListener.onSubItemSelected(tabIndex, itemPosition);
            }
            if (this.adapter != null) {
                this.adapter.selectItem(itemPosition);
            }
            // The tab label becomes the text of the chosen item.
            setTabText(items.get(itemPosition));
            ListDropDownMenu.this.closeMenu();
        }
    }

    private class DropDownAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        private int selectedPosition;
        private List<String> data = new ArrayList<>();
        private String selectedText;

        DropDownAdapter(int layoutResId, List<String> data, String selectedText) {
            super(layoutResId, data);
            if (data != null && data.size() > 0) {
                this.data.addAll(data);
            }
            // Set to -1 when the tab text matches no item.
            this.selectedPosition = this.data.indexOf(selectedText);
            this.selectedText = selectedText;
        }

        /**
         * The old row must be refreshed before selectedPosition is overwritten; otherwise its
         * highlight would not be cleared.
         */
        void selectItem(int position) {
            selectedText = data.get(position);
            notifyItemChanged(selectedPosition);
            notifyItemChanged(position);
            selectedPosition = position;
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            if (item != null) {
                helper.setText(R.id.tv_name, item);
                // Highlighting goes by text equality, so duplicate strings are all highlighted
                // together.
                if (item.equals(selectedText)) {
                    helper.setTextColor(R.id.tv_name, Color.parseColor("#ec4f60"));
                } else {
                    helper.setTextColor(R.id.tv_name, Color.parseColor("#101010"));
                }
            }
        }
    }

    public interface MenuListener {
        void onMenuSelected(int position);

        void onSubItemSelected(int tabIndex, int itemPosition);
    }
}
