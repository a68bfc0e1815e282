/*
 * Base for a list footer that shows one of three child views, loading, failed or end, chosen by an
 * integer status. Subclasses supply the layout and the three view ids. convert applies the current
 * status to a view holder, and a load-end id of 0 means the footer has no end view.
 */
package com.chad.library.adapter.base.loadmore;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {
	/**
	 * Status starts at 1, which hides all three views in convert(BaseViewHolder).
	 */
	private int mLoadMoreStatus = 1;
	private boolean mLoadMoreEndGone = false;

	public abstract int getLayoutId();

	protected abstract int getLoadingViewId();

	protected abstract int getLoadFailViewId();

	protected abstract int getLoadEndViewId();

	public void setLoadMoreStatus(int status) {
		this.mLoadMoreStatus = status;
	}

	public int getLoadMoreStatus() {
		return mLoadMoreStatus;
	}

	public void convert(BaseViewHolder holder) {
		// Status 2 shows the loading view, 3 the failure view and 4 the end view; any other value
		// leaves the views as they were.
		switch (mLoadMoreStatus) {
			case 2:
				visibleLoading(holder, View.VISIBLE);
				visibleLoadFail(holder, View.GONE);
				visibleLoadEnd(holder, View.GONE);
				break;
			case 4:
				visibleLoading(holder, View.GONE);
				visibleLoadFail(holder, View.GONE);
				visibleLoadEnd(holder, View.VISIBLE);
				break;
			case 1:
				visibleLoading(holder,View.GONE);
				visibleLoadFail(holder, View.GONE);
				visibleLoadEnd(holder, View.GONE);
				break;
			case 3:
				visibleLoading(holder, View.GONE);
				visibleLoadFail(holder, View.VISIBLE);
				visibleLoadEnd(holder, View.GONE);
				break;
			default:
				break;
		}
	}

	private void visibleLoading(BaseViewHolder holder, int visible) {
		holder.setVisibility(getLoadingViewId(),visible);
	}

	private void visibleLoadFail(BaseViewHolder holder, int visible) {
		holder.setVisibility(getLoadFailViewId(),visible);
	}

	/**
	 * An id of 0 is skipped because there is then no end view to change.
	 */
	private void visibleLoadEnd(BaseViewHolder holder, int visible) {
		int loadEndId = getLoadEndViewId();
		if (loadEndId != 0) {
			holder.setVisibility(loadEndId,visible);
		}
	}

	/**
	 * 是否隐藏加载结束视图（没有该视图时总是隐藏）
	 */
	public final boolean isLoadEndMoreGone() {
		if (getLoadEndViewId() == 0) {
			return true;
		} else {
			return mLoadMoreEndGone;
		}
	}
}
