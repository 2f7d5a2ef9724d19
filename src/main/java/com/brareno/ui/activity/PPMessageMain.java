/*
 * Shows the messages screen with only its title set; reloadData does nothing, so the content stays
 * the plain simple layout.
 */
package com.brareno.ui.activity;

import com.brareno.ui.R;

/**
 * The messages screen (PPMainFriend row 2).
 */
public class PPMessageMain extends PPTitleActivity {

	@Override
	int getContentId() {
		return R.layout.pp_simple_content;
	}

	@Override
	void init() {
		setTitle(R.string.pp_title_main_message);
		initFinished();
	}

	@Override
	protected void reloadData() {
	}
}
