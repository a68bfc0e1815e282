package com.chad.library.adapter.base.entity;

/**
 * Stand-in for MultiItemEntity of BaseRecyclerViewAdapterHelper, which is not served: an item of a
 * multi-type adapter, which reports its view type.
 */
public interface MultiItemEntity {
	int getItemType();
}
