/*
 * Base for screens that pair a drop-down filter menu with a swipe-to-refresh list. Subclasses
 * supply the list adapter, the menu entries as pairs of a title and its option list, the initial
 * load and the menu callbacks. This class wires them together: initViews sets up the list,
 * initData fills the menu and then calls loadMenuData, and initListeners routes menu and swipe
 * events.
 */
package com.selroria.edu.ui.fragment;

import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.selroria.edu.R;
import com.selroria.edu.base.BaseFragment;
import com.selroria.edu.ui.view.ListDropDownMenu;

import java.util.List;

/**
 * 含有下拉菜单和列表的基础Fragment
 */

public abstract class DropDownMenuAndListFragment extends BaseFragment {

    @BindView(R.id.swipeToLoadLayout)
    protected SwipeToLoadLayout swipeToLoadLayout;

    @BindView(R.id.swipe_target)
    protected RecyclerView recyclerView;

    @BindView(R.id.menu_SceneTrain)
    protected ListDropDownMenu listDropDownMenu;

    @BindView(R.id.null_text)
    TextView nullText;
    /**
     * Starts as DEFAULT and is never changed within this class.
     */
    protected LoadMode loadMode = LoadMode.DEFAULT;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dropdownmenuandlist;
    }

    @Override
    protected void initViews() {

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(createAdapter());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Direction 1 means downward. Once scrolling settles and the list cannot move any
                // further down, the bottom has been reached, so a load-more starts.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }

    @Override
    protected void initData() {
        listDropDownMenu.setMenuData(createMenuData());
        loadMenuData();
    }

    protected abstract void loadMenuData();

    @Override
    protected void initListeners() {
        listDropDownMenu.setOnMenuListener(new ListDropDownMenu.MenuListener() {
            @Override
            public void onMenuSelected(int menuPosition) {
                // The menu's callbacks map crosswise: opening or closing a tab calls
                // onMenuToggled, and picking a sub-item calls onMenuSelected with the tab and
                // option positions.
                DropDownMenuAndListFragment.this.onMenuToggled(menuPosition);
            }

            @Override
            public void onSubItemSelected(int tabIndex, int position) {
                DropDownMenuAndListFragment.this.onMenuSelected(tabIndex, position);
            }
        });

        // The fragment itself receives the refresh and load-more callbacks.
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
    }

    //处理二级菜单收起展示时发生的事件
    protected abstract void onMenuToggled(int tabIndex);

    //处理二级菜单点击时发生的事件
    protected abstract void onMenuSelected(int tabIndex, int position);

    //创建Adapter
    protected abstract RecyclerView.Adapter createAdapter();

    //创建二级菜单数据源
    protected abstract List<Pair<String, List<String>>> createMenuData();

    protected enum LoadMode {
        DEFAULT, REFRESH, LOADMORE
    }
}
