package com.chad.library.adapter.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * Stand-in for BaseViewHolder of BaseRecyclerViewAdapterHelper, which is not served: the row
 * holder, which finds child views by id once and sets them up in chainable calls.
 */
public class BaseViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {

	private final SparseArray<View> views = new SparseArray<>();

	public BaseViewHolder(View view) {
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

	public BaseViewHolder a(int viewId, CharSequence text) {
		((TextView) a(viewId)).setText(text);
		return this;
	}

	public BaseViewHolder b(int viewId, int color) {
		((TextView) a(viewId)).setTextColor(color);
		return this;
	}

	public BaseViewHolder a(int viewId, int backgroundRes) {
		a(viewId).setBackgroundResource(backgroundRes);
		return this;
	}

	public BaseViewHolder c(int viewId, int visibility) {
		a(viewId).setVisibility(visibility);
		return this;
	}

	public BaseViewHolder a(int viewId, View.OnClickListener listener) {
		a(viewId).setOnClickListener(listener);
		return this;
	}

	@SuppressWarnings("unchecked")
	public BaseViewHolder a(int viewId, Adapter adapter) {
		((AdapterView<Adapter>) a(viewId)).setAdapter(adapter);
		return this;
	}

	public BaseViewHolder a(int viewId, AdapterView.OnItemClickListener listener) {
		((AdapterView<?>) a(viewId)).setOnItemClickListener(listener);
		return this;
	}
}
