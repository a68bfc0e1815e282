package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Stand-in for BaseMultiItemQuickAdapter of BaseRecyclerViewAdapterHelper, which is not served,
 * with BaseViewHolder rows: an adapter whose items report their view type, each type with its own
 * row layout registered by addItemType(type, layoutResId).
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity> extends BaseQuickAdapter<T, BaseViewHolder> {

	private final SparseIntArray layouts = new SparseIntArray();

	public BaseMultiItemQuickAdapter(List<T> data) {
		super(0, data);
	}

	protected void addItemType(int type, int layoutResId) {
		layouts.put(type, layoutResId);
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getItemType();
	}

	@Override
	protected int layoutOf(int viewType) {
		return layouts.get(viewType);
	}
}
