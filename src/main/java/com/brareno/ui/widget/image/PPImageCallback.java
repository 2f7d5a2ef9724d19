/*
 * Receives the drawable of an image that finished loading after getIcon returned.
 */
package com.brareno.ui.widget.image;

import android.graphics.drawable.BitmapDrawable;

public interface PPImageCallback {
	void onImageLoaded(BitmapDrawable d);
}
