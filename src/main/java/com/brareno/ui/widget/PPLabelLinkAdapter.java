/*
 * Binds each item to a label-and-link row by setting the pp_label text from the item's
 * getLabelRes().
 */
package com.brareno.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brareno.ui.R;

public class PPLabelLinkAdapter<T extends PPLabelLinkItem> extends PPCommonBaseAdapter<T> {

	public PPLabelLinkAdapter(Context ctx) {
		super(ctx, R.layout.pp_widget_item_label_link);
	}

	@Override
	protected void setItemContent(int position, View convertView, T item) {
		TextView label = (TextView) convertView.findViewById(R.id.pp_label);
		label.setText(item.getLabelRes());
	}
}
