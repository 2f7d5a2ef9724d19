/*
 * Builds item rows from one layout, reusing convertView when it is given and inflating a new row
 * otherwise, then lets setItemContent fill it in.
 */
package com.brareno.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A PPListAdapter whose item rows are one layout, filled by setItemContent.
 */
public abstract class PPCommonBaseAdapter<T> extends PPListAdapter<T> {

	private final int rowLayout;

	public PPCommonBaseAdapter(Context ctx, int rowLayout) {
		super(ctx, rowLayout);
		this.rowLayout = rowLayout;
	}

	protected abstract void setItemContent(int position, View root, T item);

	@Override
	View getItemView(int position, View convertView, ViewGroup parent) {
		// With attachToRoot false, the parent only supplies layout params, and the list adds the
		// row itself.
		View root = convertView != null ? convertView : layoutInflater.inflate(rowLayout, parent, false);
		setItemContent(position, root, getItem(position));
		return root;
	}
}
