/*
 * Single-leaderboard screen. init reads APP_ID and BOARD from the intent and uses the board's name
 * as the title; reloadData loads nothing.
 */
package com.brareno.ui.activity;

import com.brareno.core.model.LeaderboardMenu;
import com.brareno.ui.PPDelegate;
import com.brareno.ui.R;

/**
 * One leaderboard (BOARD) of an app (APP_ID), titled with its name.
 */
public class PPLeaderBoard extends PPWhiteLabelSupportingActivity {

	long appId;
	LeaderboardMenu board;

	@Override
	int getContentId() {
		return R.layout.pp_simple_content;
	}

	@Override
	void init() {
		// An absent APP_ID gives 0.
		appId = getIntent().getLongExtra("APP_ID", 0);
		board = (LeaderboardMenu) getIntent().getSerializableExtra("BOARD");
		// BOARD must be in the intent, because its name is read here before initFinished.
		setTitle(board.getMenuName());
		initFinished();
	}

	@Override
	protected void reloadData() {
	}

	/** Always opened from PPLeaderBoardList, the top of white labeling. */
	@Override
	boolean isTopOfWhiteLabeling() {
		return false;
	}

	@Override
	PPDelegate.UIType getWhiteLabelType() {
		// Shares the LEADERBOARD type while returning false from isTopOfWhiteLabeling, unlike
		// PPAchievementMain.
		return PPDelegate.UIType.LEADERBOARD;
	}
}
