/*
 * Binds each item to a label-and-value row, writing getLabel() into pp_label and getValue() into
 * pp_value.
 */
package com.brareno.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brareno.ui.R;

public class PPLabelValueAdapter<T extends PPLabelValueItem> extends PPCommonBaseAdapter<T> {

	public PPLabelValueAdapter(Context ctx) {
		super(ctx, R.layout.pp_widget_item_label_value);
	}

	@Override
	protected void setItemContent(int position, View convertView, T item) {
		TextView label = (TextView) convertView.findViewById(R.id.pp_label);
		TextView value = (TextView) convertView.findViewById(R.id.pp_value);
		label.setText(item.getLabel());
		value.setText(item.getValue());
	}
}
