package com.chad.library.adapter.base;

import java.util.List;

/**
 * Stand-in for the BaseRecyclerViewAdapterHelper adapter that the app's list adapters extend (the
 * library is not served). Its real name is not known, so it is named by its use: a BaseQuickAdapter
 * whose rows are plain BaseViewHolders.
 */
public abstract class SimpleQuickAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

	public SimpleQuickAdapter(int layoutResId, List<T> data) {
		super(layoutResId, data);
	}
}
