/*
 * Adds a button to each PPFriendRequestItem row, showing the adapter's text and wired to the
 * item's listener.
 */
package com.brareno.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.brareno.ui.R;

/**
 * PPCommonAdapter rows with a button (pp_widget_item_button): the button carries its item as its
 * tag and the item's listener, and is disabled with a spinner while the item is processing.
 */
public class PPCommonButtonAdapter<T extends PPFriendRequestItem> extends PPCommonAdapter<T> {

	final String btnText;

	public PPCommonButtonAdapter(Context ctx, String btnText) {
		super(ctx, R.layout.pp_widget_item_button);
		this.btnText = btnText;
	}

	@Override
	protected void setItemContent(int position, View root, T item) {
		super.setItemContent(position, root, item);
		Button btn = (Button) root.findViewById(R.id.btn_item);
		btn.setText(btnText);
		// The button's tag is the item, so a listener shared by rows can tell which row was
		// tapped. The row root keeps its own Tag, so the two never collide.
		btn.setTag(item);
		btn.setOnClickListener(item.getListener());
		btn.setEnabled(!item.isProcessing());
		root.findViewById(R.id.loading_item).setVisibility(item.isProcessing() ? View.VISIBLE : View.GONE);
	}
}
