package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Second callback with the same adapter, view and position arguments as OnItemClickListener.
 */
public interface OnItemChildClickListener {
	void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
}
