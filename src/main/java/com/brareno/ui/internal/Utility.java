/*
 * Collects small view and resource helpers: rank-to-percent conversion and rank titles, text
 * formatting that remembers its format, dp conversion, attribute lookup, and sizing a list to its
 * full height.
 */
package com.brareno.ui.internal;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brareno.ui.R;

public class Utility {

	/** A new drawable of its own (tiling or bounds set on it touch no other). */
	public static BitmapDrawable getBitmapDrawable(int resId, Resources res) {
		// Decodes the resource again on every call.
		return new BitmapDrawable(res, BitmapFactory.decodeResource(res, resId));
	}

	/** The top share in percent, rounded up: rank 2 of 10 is 20. 0 when total is 0. */
	public static int convertRankToRatio(long rank, long total) {
		// Adding total - 1 rounds up: rank 1 of 3 gives (100 + 2) / 3 = 34, and rank 2 of 10 gives
		// 209 / 10 = 20.
		return total == 0 ? 0 : (int) ((rank * 100 + total - 1) / total);
	}

	/** pp_rank_titles: unranked, top 10%, 30%, 60%, the rest. */
	public static String getRatioTitle(long rank, long total, Resources res) {
		String[] titles = res.getStringArray(R.array.pp_rank_titles);
		if (rank == 0 || total == 0)
			return titles[0];
		int ratio = convertRankToRatio(rank, total);
		// The bounds are inclusive: rank 1 of 10 is 10 and gets titles[1], rank 5 of 10 is 50 and
		// gets titles[3], and rank 1 of 1 is 100 and gets titles[4].
		return titles[ratio <= 10 ? 1 : ratio <= 30 ? 2 : ratio <= 60 ? 3 : 4];
	}

	/**
	 * Formats the view's layout text with args. The format is kept under pp_format_tag, so a later
	 * call formats the original again.
	 */
	public static void applyFormatArg(TextView tv, Object... args) {
		Object format = tv.getTag(R.id.pp_format_tag);
		// Without the saved tag, a second call would format already formatted text, and "%s pts"
		// turned into "30 pts" would have lost its placeholder.
		if (format == null) {
			format = tv.getText().toString();
			tv.setTag(R.id.pp_format_tag, format);
		}
		tv.setText(String.format((String) format, args));
	}

	/** applyFormatArg with arg cut to 10 characters plus an ellipsis when longer. */
	public static void applyFormatArgWithEllipsize(TextView tv, String arg) {
		applyFormatArg(tv, arg != null && arg.length() > 10 ? arg.substring(0, 10) + "\u2026" : arg);
	}

	/** The string, or "" when there is none. */
	public static String getResourceSafely(Resources res, int id) {
		try {
			return res.getString(id);
		} catch (Resources.NotFoundException e) {
			return "";
		}
	}

	public static int convertDpToPx(float dp, Resources res) {
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5, so 5 px.
		return (int) (dp * res.getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The attribute's value by name, in any namespace: a string reference resolved, else the raw
	 * value; null when absent.
	 */
	public static String getString(Resources res, AttributeSet attrs, String name) {
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			if (name.equals(attrs.getAttributeName(i))) {
				// An id of 0 means the value is not a resource reference. The first attribute with
				// the name wins.
				int id = attrs.getAttributeResourceValue(i, 0);
				return id != 0 ? res.getString(id) : attrs.getAttributeValue(i);
			}
		}
		return null;
	}

	/**
	 * Sets the list's height to its rows plus dividers, so it shows whole inside a scroll view.
	 * sameHeight: the first row's height counts for every row.
	 */
	public static void setListViewHeightBasedOnChildren(ListView lv, boolean sameHeight) {
		ListAdapter adapter = lv.getAdapter();
		int count = adapter.getCount();
		int height = 0, rowHeight = 0;
		for (int i = 0; i < count; i++) {
			if (i == 0 || !sameHeight) {
				View row = adapter.getView(i, null, lv);
				// measure(0, 0) passes UNSPECIFIED both ways, so the row reports its natural
				// height. Each getView with a null convertView builds a new row just for
				// measuring.
				row.measure(0, 0);
				rowHeight = row.getMeasuredHeight();
			}
			height += rowHeight;
		}
		ViewGroup.LayoutParams params = lv.getLayoutParams();
		// Dividers sit only between rows: 3 rows of 40 px with a 2 px divider give 120 + 2 * 2 =
		// 124.
		params.height = height + lv.getDividerHeight() * (count - 1);
		lv.setLayoutParams(params);
	}
}
