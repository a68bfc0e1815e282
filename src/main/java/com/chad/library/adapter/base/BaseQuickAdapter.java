package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for BaseQuickAdapter of BaseRecyclerViewAdapterHelper, which is not served: a list
 * adapter that inflates one row layout per item and hands each row to convert(K, T). Clicking a
 * row calls the listener set with setOnItemClickListener.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

	/**
	 * The RecyclerView's context, set when the first row is created.
	 */
	protected Context mContext;
	private final int layoutResId;
	private List<T> data;
	private OnItemClickListener listener;

	public BaseQuickAdapter(int layoutResId, List<T> data) {
		this.layoutResId = layoutResId;
		this.data = data == null ? new ArrayList<T>() : data;
	}

	protected abstract void convert(K helper, T item);

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public T getItem(int position) {
		return data.get(position);
	}

	public List<T> getData() {
		return data;
	}

	/**
	 * Shows this list in place of the old one; null shows an empty list.
	 */
	public void setNewData(List<T> data) {
		this.data = data == null ? new ArrayList<T>() : data;
		notifyDataSetChanged();
	}

	public void addData(List<T> newData) {
		int start = data.size();
		data.addAll(newData);
		notifyItemRangeInserted(start, newData.size());
	}

	/**
	 * Row layout for a view type; one layout for all rows here.
	 */
	protected int layoutOf(int viewType) {
		return layoutResId;
	}

	@Override
	@SuppressWarnings("unchecked")
	public K onCreateViewHolder(ViewGroup parent, int viewType) {
		mContext = parent.getContext();
		final K holder = (K) new BaseViewHolder(LayoutInflater.from(mContext).inflate(layoutOf(viewType), parent, false));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = holder.getAdapterPosition();
				if (listener != null && position != RecyclerView.NO_POSITION) {
					listener.onItemClick(BaseQuickAdapter.this, v, position);
				}
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(K holder, int position) {
		convert(holder, getItem(position));
	}

	@Override
	public int getItemCount() {
		return data.size();
	}
}
