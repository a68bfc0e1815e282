/*
 * Callback that BaseQuickAdapter calls when one of its rows is clicked.
 */
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface OnItemClickListener {
	/**
	 * BaseQuickAdapter skips clicks whose adapter position is RecyclerView.NO_POSITION.
	 */
	void onItemClick(BaseQuickAdapter adapter, View view, int position);
}
