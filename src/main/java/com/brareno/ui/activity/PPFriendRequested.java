/*
 * Received friend requests screen. init sets the title and calls initFinished; reloadData loads
 * nothing.
 */
package com.brareno.ui.activity;

import com.brareno.ui.R;

/**
 * The friend requests received (PPMainFriend row 1).
 */
public class PPFriendRequested extends PPTitleActivity {

	@Override
	int getContentId() {
		return R.layout.pp_simple_content;
	}

	@Override
	void init() {
		setTitle(R.string.pp_title_main_friend_by_me);
		initFinished();
	}

	@Override
	protected void reloadData() {
	}
}
