/*
 * Returns the same drawable every time and never calls the callback.
 */
package com.brareno.ui.widget.image;

import android.graphics.drawable.BitmapDrawable;

public class PPStaticImage extends PPImage {
	final BitmapDrawable image;

	public PPStaticImage(BitmapDrawable image) {
		this.image = image;
	}

	@Override
	public BitmapDrawable getIcon(PPImageCallback cb) {
		return image;
	}
}
