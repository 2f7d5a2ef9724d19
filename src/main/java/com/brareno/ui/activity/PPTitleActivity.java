/*
 * Keeps the PPTitle view pp_title in step with the activity title on every setTitle call, so the
 * content must already hold that view when a title is set.
 */
package com.brareno.ui.activity;

import com.brareno.ui.R;
import com.brareno.ui.widget.PPTitle;

/**
 * A dashboard screen whose content holds a PPTitle (pp_title) that shows the activity's title.
 */
public abstract class PPTitleActivity extends PPMainActivity {

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		((PPTitle) findViewById(R.id.pp_title)).setText(title);
	}
}
