/*
 * Achievements screen. init sets the title and calls initFinished; reloadData loads nothing.
 */
package com.brareno.ui.activity;

import com.brareno.ui.PPDelegate;
import com.brareno.ui.R;

/**
 * The achievements screen, which a game may open on its own (white label ACHIEVEMENT).
 */
public class PPAchievementMain extends PPWhiteLabelSupportingActivity {

	@Override
	int getContentId() {
		return R.layout.pp_simple_content;
	}

	@Override
	void init() {
		setTitle(R.string.pp_achievement);
		initFinished();
	}

	@Override
	protected void reloadData() {
	}

	@Override
	boolean isTopOfWhiteLabeling() {
		// Returns true, unlike PPLeaderBoard, which returns false.
		return true;
	}

	@Override
	PPDelegate.UIType getWhiteLabelType() {
		return PPDelegate.UIType.ACHIEVEMENT;
	}
}
