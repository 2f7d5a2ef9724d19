/*
 * Shows one message screen built from its intent extras: the member's name becomes the title and
 * the ETC draft becomes the content text.
 */
package com.brareno.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.brareno.ui.R;

/**
 * The messages with one member (MEMBER_ID, MEMBER_NAME) about an app (APP_ID); ETC is the
 * message to send, shown as the draft.
 */
public class PPMessageList extends PPTitleActivity {

	/**
	 * init reads both ids from the extras, and each is 0 when its extra is missing.
	 */
	long memberId;
	long appId;

	@Override
	int getContentId() {
		return R.layout.pp_simple_content;
	}

	@Override
	void init() {
		Bundle extras = getIntent().getExtras();
		memberId = extras.getLong("MEMBER_ID");
		appId = extras.getLong("APP_ID");
		setTitle(extras.getString("MEMBER_NAME"));
		((TextView) findViewById(R.id.tv_content)).setText(extras.getString("ETC"));
		initFinished();
	}

	@Override
	protected void reloadData() {
	}
}
