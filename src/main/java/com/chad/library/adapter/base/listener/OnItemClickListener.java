package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Callback that receives the adapter, the view and the item position.
 */
public interface OnItemClickListener {
	void a(BaseQuickAdapter adapter, View view, int position);
}
