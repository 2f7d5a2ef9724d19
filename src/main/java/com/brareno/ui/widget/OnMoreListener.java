/*
 * Receives the paging parameters for the next page of a list.
 */
package com.brareno.ui.widget;

import com.brareno.core.model.PagingParam;

/**
 * Asked for the next page when the "more" row of a PPListAdapter is tapped.
 */
public interface OnMoreListener {
	void onMore(PagingParam next);
}
