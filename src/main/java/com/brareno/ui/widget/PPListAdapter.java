/*
 * An ArrayAdapter that appends a tappable "more" row while another page can be loaded.
 * setPagingParam stores the next page and decides whether that row shows. A tap on the row, or a
 * removal that leaves only that row, claims isLoadingMore and passes the page to the
 * OnMoreListener. MoreApiCallback then adds the fetched items, stores the following page, releases
 * the flag and refreshes the list.
 */
package com.brareno.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.PagingList;
import com.brareno.core.model.PagingParam;
import com.brareno.ui.R;
import com.brareno.ui.internal.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PPListAdapter<T> extends ArrayAdapter<T> {

	/**
	 * This is set while a page request is in flight, so taps and removals cannot start a second
	 * one; MoreApiCallback clears it.
	 */
	AtomicBoolean isLoadingMore = new AtomicBoolean(false);
	private PagingParam nextPaging = null;
	List<View> emptyGoneViews = Util.newList();
	OnMoreListener onMoreListener = null;

	private View viewMore;
	private AtomicBoolean haveMore = new AtomicBoolean(false);

	final LayoutInflater layoutInflater;

	public PPListAdapter(Context ctx, int resId) {
		super(ctx, resId, new ArrayList<T>());

		this.layoutInflater = LayoutInflater.from(ctx);
	}

	/**
	 * The more view is inflated only when first needed and is then reused for every appearance of
	 * the more row.
	 */
	private void initViewMore(ViewGroup parent) {
		viewMore = layoutInflater.inflate(R.layout.pp_widget_list_item_more,
				parent, false);
		viewMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getAndSet claims the loading flag atomically, so only the first tap starts a
				// load until the callback clears the flag.
				if (onMoreListener != null
						&& !isLoadingMore.getAndSet(true)
						&& PPListAdapter.this.nextPaging != null) {
					onMoreListener.onMore(PPListAdapter.this.nextPaging);
				}
			}
		});
	}

	public void addEmptyGoneView(View view) {
		this.emptyGoneViews.add(view);
	}

	@Override
	public int getCount() {
		// One extra position is reported for the more row; for example, 10 items with a next page
		// give 11.
		return super.getCount() + (haveMore.get() ? 1 : 0);
	}

	public int getItemCount() {
		return super.getCount();
	}

	abstract View getItemView(int position, View convertView, ViewGroup parent);

	@Override
	public int getItemViewType(int position) {
		// The more row has ListView's ignore type, so it is never handed back as convertView for an
		// item.
		return (position == super.getCount()) ? IGNORE_ITEM_VIEW_TYPE : super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// the "more" row is never recycled as an item view
		View convert = (viewMore == convertView) ? null : convertView;

		// The more row sits just past the last item, at index getItemCount().
		if (position == super.getCount() && haveMore.get()) {
			if (viewMore == null) {
				initViewMore(parent);
			}
			return viewMore;
		}

		return getItemView(position, convert, parent);
	}

	public View getViewMore() {
		return this.viewMore;
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount() + 1;
	}

	/**
	 * if all row's height are same, this method return true<br>
	 * default = true<br>
	 * Is Row Has Same Height
	 * @see #setListViewHeightAutoChange
	 */
	public boolean isRowHasSameHeight(){
		return true;
	}
	
	@Override
	public void remove(T object) {
		super.remove(object);

		// shift the next page start back by the removed item
		if (nextPaging != null) {
			// Removing an item shifts later rows up, so the next page starts one earlier: start 20
			// becomes 19, and the size stays the same.
			nextPaging = new PagingParam(nextPaging.start - 1, nextPaging.size);
			// If only the more row is left and no page is loading, the next page loads at once,
			// claiming the loading flag as a tap does. onMoreListener must be set here.
			if (getCount() == 1 && !isLoadingMore.getAndSet(true)) {
				onMoreListener.onMore(nextPaging);
			}
		}
	}

	public void setListViewHeightAutoChange(final ListView lv) {
		this.setNotifyOnChange(false);
		this.registerDataSetObserver(new DataSetObserver() {

			@Override
			public void onChanged() {
				// isEmpty goes by getCount, which counts the more row, so a list holding only that
				// row stays visible.
				final int visibility = isEmpty() ? View.GONE : View.VISIBLE;
				lv.setVisibility(visibility);
				for (View v : emptyGoneViews) {
					v.setVisibility(visibility);
				}

				if (!isEmpty())
					Utility.setListViewHeightBasedOnChildren(lv, isRowHasSameHeight());
			}
		});
	}

	public void setOnMoreListener(OnMoreListener onMoreListener) {
		this.onMoreListener = onMoreListener;
	}

	public void setPagingParam(PagingParam paging) {
		// A page starting beyond 1000 is dropped, which also hides the more row: start 1001 gives
		// no more row, while start 1000 keeps it.
		this.nextPaging = paging != null && 1000 < paging.start ? null : paging;
		this.haveMore.set(this.nextPaging != null);
	}

	public void setViewMore(View viewMore) {
		this.viewMore = viewMore;
	}

	public void showMoreLoading() {
		// Both this and stopMoreLoading use the more view, so it must already exist, created
		// through getView or set through setViewMore.
		getViewMore().findViewById(R.id.pp_dashboard_sub_more).setVisibility(View.GONE);
		getViewMore().findViewById(R.id.pp_dashboard_sub_more_loading).setVisibility(View.VISIBLE);
	}

	public void stopMoreLoading() {
		getViewMore().findViewById(R.id.pp_dashboard_sub_more).setVisibility(View.VISIBLE);
		getViewMore().findViewById(R.id.pp_dashboard_sub_more_loading).setVisibility(View.GONE);
	}

	public abstract class MoreApiCallback<Result> extends
			ApiCallbackAdapter<PagingList<Result>> {

		public abstract void addItem(List<Result> l);

		@Override
		public void onError(Throwable e) {
			// The flag is released on failure so that the next tap can retry.
			isLoadingMore.set(false);
			stopMoreLoading();
		}

		@Override
		public void onPrepare() {
			showMoreLoading();
		}

		@Override
		public void onSuccess(PagingList<Result> list) {
			isLoadingMore.set(false);
			// Notification stays off while items are added, and setPagingParam runs before the
			// single notifyDataSetChanged, so the refreshed count already reflects whether the
			// more row remains.
			setNotifyOnChange(false);
			addItem(list.getList());
			setPagingParam(list.nextPageParam());
			stopMoreLoading();
			notifyDataSetChanged();
		}
	}
}
