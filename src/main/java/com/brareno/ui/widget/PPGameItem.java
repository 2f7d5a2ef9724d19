/*
 * Wraps an App as a list row whose icon loads from the app's URL, with defaultImg shown both while
 * loading and on failure.
 */
package com.brareno.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.brareno.core.internal.model.App;
import com.brareno.core.model.YN;
import com.brareno.ui.R;
import com.brareno.ui.widget.image.PPUrlImage;

/**
 * An app's row: its icon (imgWidth square), its title, and the features it has as the bottom line.
 */
public class PPGameItem extends PPLinkItem {
	final App app;

	public PPGameItem(App app, BitmapDrawable defaultImg, int imgWidth) {
		// The loaded bitmap is scaled to imgWidth by imgWidth.
		super(new PPUrlImage(defaultImg, defaultImg, app.getIconUrl()).setCustomImageCoord(new int[] { imgWidth, imgWidth }),
				app.getTitle());
		this.app = app;
	}

	/** "Achievements · Leaderboard", either one, or null. */
	@Override
	public String getBottomString(Context ctx) {
		String achv = YN.getBoolean(app.getAchievementYn()) ? ctx.getString(R.string.pp_achievement) : null;
		String lb = YN.getBoolean(app.getLeaderboardYn()) ? ctx.getString(R.string.pp_leaderboard) : null;
		// When neither flag is set the result is null, which makes PPCommonAdapter hide the bottom
		// line.
		return achv == null ? lb : lb == null ? achv : achv + " \u00b7 " + lb;
	}

	public App getApp() {
		return app;
	}
}
