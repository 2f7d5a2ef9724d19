/*
 * Changes back navigation for screens opened with the WHITELABEL extra. Back finishes the screen,
 * and when isTopOfWhiteLabeling is true it first passes getWhiteLabelType to the delegate through
 * onBrareNoDisappear. Without the extra, back works as it does in the parent.
 */
package com.brareno.ui.activity;

import android.os.Bundle;

import com.brareno.ui.PPDelegate;
import com.brareno.ui.PPImpl;

/**
 * A screen a game may open on its own (extra WHITELABEL): leaving its top screen tells the game's
 * delegate getWhiteLabelType() instead of exiting to the game.
 */
public abstract class PPWhiteLabelSupportingActivity extends PPTitleActivity {

	boolean isWhiteLabel;

	abstract boolean isTopOfWhiteLabeling();

	abstract PPDelegate.UIType getWhiteLabelType();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// read before init, which the first onResume runs
		isWhiteLabel = getIntent().getBooleanExtra("WHITELABEL", false);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		if (!isWhiteLabel) {
			super.onBackPressed();
			return;
		}
		if (isTopOfWhiteLabeling())
			PPImpl.getInstance().getDelegate().onBrareNoDisappear(getWhiteLabelType());
		// Runs whether or not the delegate was told, so back always leaves a white-label screen.
		finish();
	}
}
