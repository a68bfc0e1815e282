/*
 * Looks up a row's child views by id and keeps each found view in a per-holder cache, so later
 * calls skip the search of the row's view tree. Every setter goes through getView and returns the
 * holder itself, so calls can be chained, for example helper.setText(a, text).setVisibility(b,
 * View.GONE).
 */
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

	public View getView(int viewId) {
		View view = views.get(viewId);
		// A stored null reads back as a miss, so an id that is not in the row is searched for
		// again on every call.
		if (view == null) {
			view = itemView.findViewById(viewId);
			views.put(viewId, view);
		}
		return view;
	}

	public BaseViewHolder setText(int viewId, CharSequence text) {
		((TextView) getView(viewId)).setText(text);
		return this;
	}

	public BaseViewHolder setTextColor(int viewId, int color) {
		((TextView) getView(viewId)).setTextColor(color);
		return this;
	}

	public BaseViewHolder setBackgroundRes(int viewId, int backgroundRes) {
		getView(viewId).setBackgroundResource(backgroundRes);
		return this;
	}

	public BaseViewHolder setVisibility(int viewId, int visibility) {
		getView(viewId).setVisibility(visibility);
		return this;
	}

	public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
		return this;
	}

	/**
	 * The id must name an AdapterView such as a ListView or GridView, or the cast throws
	 * ClassCastException; the generic type is erased at run time, so only the raw class is
	 * checked.
	 */
	@SuppressWarnings("unchecked")
	public BaseViewHolder setAdapter(int viewId, Adapter adapter) {
		((AdapterView<Adapter>) getView(viewId)).setAdapter(adapter);
		return this;
	}

	public BaseViewHolder setOnItemClickListener(int viewId, AdapterView.OnItemClickListener listener) {
		((AdapterView<?>) getView(viewId)).setOnItemClickListener(listener);
		return this;
	}
}
