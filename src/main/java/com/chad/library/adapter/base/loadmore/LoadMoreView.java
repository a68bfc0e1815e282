package com.chad.library.adapter.base.loadmore;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {
	/**
	 * Status starts at 1, which hides all three views in a(BaseViewHolder).
	 */
	private int a = 1;
	private boolean b = false;

	public abstract int c();

	protected abstract int d();

	protected abstract int e();

	protected abstract int f();

	public void a(int status) {
		this.a = status;
	}

	public int a() {
		return a;
	}

	public void a(BaseViewHolder holder) {
		// Each known status shows at most one of the three views, and any other value leaves the
		// current visibility unchanged.
		switch (a) {
			case 2:
				a(holder, View.VISIBLE);
				b(holder, View.GONE);
				c(holder, View.GONE);
				break;
			case 4:
				a(holder, View.GONE);
				b(holder, View.GONE);
				c(holder, View.VISIBLE);
				break;
			case 1:
				a(holder,View.GONE);
				b(holder, View.GONE);
				c(holder, View.GONE);
				break;
			case 3:
				a(holder, View.GONE);
				b(holder, View.VISIBLE);
				c(holder, View.GONE);
				break;
			default:
				break;
		}
	}

	private void a(BaseViewHolder holder, int visible) {
		holder.setVisibility(d(),visible);
	}

	private void b(BaseViewHolder holder, int visible) {
		holder.setVisibility(e(),visible);
	}

	private void c(BaseViewHolder holder, int visible) {
		int loadEndId = f();
		// An id of 0 means there is no such view, so it is never touched.
		if (loadEndId != 0) {
			holder.setVisibility(loadEndId,visible);
		}
	}

	/**
	 * 是否隐藏加载结束视图（没有该视图时总是隐藏）
	 */
	public final boolean b() {
		if (f() == 0) {
			return true;
		} else {
			return b;
		}
	}
}
