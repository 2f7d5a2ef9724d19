/*
 * Friends screen. init sets the title, then calls initFinished; reloadData loads nothing.
 */
package com.brareno.ui.activity;

import com.brareno.ui.R;

/**
 * The friends screen (PPMainFriend row 0).
 */
public class PPFriendsFriends extends PPTitleActivity {

	@Override
	int getContentId() {
		return R.layout.pp_simple_content;
	}

	@Override
	void init() {
		setTitle(R.string.pp_title_main_friend);
		initFinished();
	}

	@Override
	protected void reloadData() {
	}
}
