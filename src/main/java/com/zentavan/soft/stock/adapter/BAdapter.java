/*
 * Adapts a List<T> to Android's BaseAdapter. Row building is delegated to getBView, and the row
 * count is taken from the list given to setData.
 */
package com.zentavan.soft.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a List<T>; subclasses build rows in getBView.
 */
public abstract class BAdapter<T> extends BaseAdapter {

	protected LayoutInflater inflater;

	private List<T> data;

	public BAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the reference; the caller must notify the adapter of the change for the list view
	 * to redraw.
	 */
	public void setData(List<T> data) {
		this.data = data;
	}

	public abstract View getBView(int position, View convertView);

	@Override
	public int getCount() {
		// A list that was never set counts as empty, so the view asks for no rows.
		return data != null ? data.size() : 0;
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just its position, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getBView(position, convertView);
	}
}
