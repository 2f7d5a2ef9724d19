package com.brareno.ui.widget.image;

import android.graphics.drawable.BitmapDrawable;

/**
 * An icon that may come later.
 */
public abstract class PPImage {
	/** What to show now; cb hears of an image that arrives later. */
	public abstract BitmapDrawable getIcon(PPImageCallback cb);
}
