/*
 * Binds PPLinkItem rows. Each row view caches its views in a Tag and shows the item's icon, top
 * line and optional bottom line. When a late icon arrives, the whole list refreshes so the next
 * bind picks it up.
 */
package com.brareno.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareno.ui.R;
import com.brareno.ui.widget.image.PPImageCallback;

/**
 * Rows of PPLinkItems: icon, top line, bottom line and arrow.
 */
public class PPCommonAdapter<T extends PPLinkItem> extends PPCommonBaseAdapter<T> {

	public PPCommonAdapter(Context ctx) {
		this(ctx, R.layout.pp_widget_item_game);
	}

	public PPCommonAdapter(Context ctx, int rowLayout) {
		super(ctx, rowLayout);
	}

	/** The views of one row, kept as the row's tag. */
	public static class Tag {
		public final ImageView imageView;
		public final TextView textViewTop;
		public final TextView textViewBottom;

		public Tag(View v) {
			imageView = (ImageView) v.findViewById(R.id.pp_profile_dashboard_game_img);
			textViewTop = (TextView) v.findViewById(R.id.pp_profile_dashboard_game_text_top_1);
			textViewBottom = (TextView) v.findViewById(R.id.pp_profile_dashboard_game_text_top_2);
		}
	}

	/** The row's tag, built once per row view, when the arrow is hidden unless showArrow(). */
	protected Tag getTagFromView(View v) {
		Tag tag = (Tag) v.getTag();
		if (tag == null) {
			// This runs only on a row view's first bind, so the arrow is hidden once and stays
			// hidden when the view is reused.
			tag = new Tag(v);
			v.setTag(tag);
			View arrow = v.findViewById(R.id.iv_more);
			if (!showArrow() && arrow != null)
				arrow.setVisibility(View.GONE);
		}
		return tag;
	}

	@Override
	protected void setItemContent(int position, View root, T item) {
		Tag tag = getTagFromView(root);
		// The callback refreshes the list, and the rebind calls getIcon again, which now returns
		// the loaded image instead of the loading one.
		tag.imageView.setBackgroundDrawable(item.getIcon().getIcon(new PPImageCallback() {
			@Override
			public void onImageLoaded(BitmapDrawable d) {
				requestInvalidate();
			}
		}));
		tag.textViewTop.setText(item.getTopString());
		String bottom = item.getBottomString(getContext());
		tag.textViewBottom.setText(bottom);
		// Visibility is set on every bind because row views are reused. A null bottom, such as a
		// PPGameItem with neither feature, hides the line.
		tag.textViewBottom.setVisibility(showBottom() && bottom != null ? View.VISIBLE : View.GONE);
	}

	protected boolean showArrow() {
		return true;
	}

	protected boolean showBottom() {
		return true;
	}

	/** Redraws the rows, e.g. once an icon has loaded. */
	public void requestInvalidate() {
		notifyDataSetChanged();
	}
}
