package com.chad.library.a.a;

import android.util.SparseIntArray;

import com.chad.library.a.a.b.a_2;

import java.util.List;

/**
 * Stand-in for an unserved RecyclerView adapter library (obfuscated names as the callers use
 * them): an adapter whose items report their view type, each type with its own row layout
 * registered by a(type, layoutResId).
 */
public abstract class d_2<T extends a_2> extends b_2<T, c_2> {

	private final SparseIntArray layouts = new SparseIntArray();

	public d_2(List<T> data) {
		super(0, data);
	}

	protected void a(int type, int layoutResId) {
		layouts.put(type, layoutResId);
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).a();
	}

	@Override
	protected int layoutOf(int viewType) {
		return layouts.get(viewType);
	}
}
