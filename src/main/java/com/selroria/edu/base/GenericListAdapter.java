/*
 * Holds the context, the item list and one inflater made from that context, for the subclasses'
 * getView. The list is kept as passed in, so changes to it appear once notifyDataSetChanged is
 * called.
 */
package com.selroria.edu.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A ListView adapter over a list of items; subclasses write getView.
 */
public abstract class GenericListAdapter<T> extends BaseAdapter {

    private final Context context;
    private final List<T> items;
    private final LayoutInflater inflater;

    public GenericListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return context;
    }

    public List<T> getItems() {
        return items;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the ListView never asks getItem for one.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }
}
