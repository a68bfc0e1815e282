package com.chad.library.adapter.base;

import java.util.List;

/**
 * Stand-in for the BaseRecyclerViewAdapterHelper adapter that the app's list adapters extend, which
 * is not served: a BaseQuickAdapter with the plain BaseViewHolder rows.
 */
public abstract class SimpleQuickAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

	public SimpleQuickAdapter(int layoutResId, List<T> data) {
		super(layoutResId, data);
	}
}
