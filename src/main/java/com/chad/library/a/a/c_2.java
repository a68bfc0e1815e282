package com.chad.library.a.a;

import android.util.SparseArray;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * Stand-in for an unserved RecyclerView adapter library (obfuscated names as the callers use
 * them): the row holder, which finds child views by id once and sets them up in chainable calls.
 */
public class c_2 extends android.support.v7.widget.RecyclerView.ViewHolder {

	private final SparseArray<View> views = new SparseArray<>();

	public c_2(View view) {
		super(view);
	}

	public View a(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = itemView.findViewById(viewId);
			views.put(viewId, view);
		}
		return view;
	}

	public c_2 a(int viewId, CharSequence text) {
		((TextView) a(viewId)).setText(text);
		return this;
	}

	public c_2 b(int viewId, int color) {
		((TextView) a(viewId)).setTextColor(color);
		return this;
	}

	public c_2 a(int viewId, int backgroundRes) {
		a(viewId).setBackgroundResource(backgroundRes);
		return this;
	}

	public c_2 c(int viewId, int visibility) {
		a(viewId).setVisibility(visibility);
		return this;
	}

	public c_2 a(int viewId, View.OnClickListener listener) {
		a(viewId).setOnClickListener(listener);
		return this;
	}

	@SuppressWarnings("unchecked")
	public c_2 a(int viewId, Adapter adapter) {
		((AdapterView<Adapter>) a(viewId)).setAdapter(adapter);
		return this;
	}

	public c_2 a(int viewId, AdapterView.OnItemClickListener listener) {
		((AdapterView<?>) a(viewId)).setOnItemClickListener(listener);
		return this;
	}
}
