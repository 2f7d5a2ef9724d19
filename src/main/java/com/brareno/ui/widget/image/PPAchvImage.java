/*
 * Chooses an achievement's icon once, at construction: a static locked image unless the
 * achievement is done, and otherwise an image loaded from its URL.
 */
package com.brareno.ui.widget.image;

import android.graphics.drawable.BitmapDrawable;

import com.brareno.core.internal.model.FriendCompare.AchievementCompare;
import com.brareno.core.model.YN;

/**
 * An achievement's icon: the lock until I have done it, then its own image.
 */
public class PPAchvImage extends PPImage {
	final PPImage image;

	public PPAchvImage(BitmapDrawable loading, BitmapDrawable dflt, BitmapDrawable locked, AchievementCompare a) {
		// Anything other than YN.Y, including null, counts as not done.
		image = a.getDoneYn() != YN.Y ? new PPStaticImage(locked) : new PPUrlImage(loading, dflt, a.getIconUrl());
	}

	@Override
	public BitmapDrawable getIcon(PPImageCallback cb) {
		return image.getIcon(cb);
	}
}
