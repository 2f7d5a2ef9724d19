/*
 * Caches one drawable. The first getIcon starts an ImageGetter request, and its callback stores
 * the scaled or default result and notifies that call's cb.
 */
package com.brareno.ui.widget.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.ImageGetter;

import java.util.concurrent.Future;

/**
 * An image loaded from a URL: the loading image until it arrives, then the loaded one, or the
 * default one when loading fails or there is no URL. A load that was dropped is asked for again.
 */
public class PPUrlImage extends PPImage {
	final BitmapDrawable loading;
	final BitmapDrawable dflt;
	final String url;
	int[] coord;
	BitmapDrawable image;
	Future<?> request;

	public PPUrlImage(BitmapDrawable loading, BitmapDrawable dflt, String url) {
		this.loading = loading;
		this.dflt = dflt;
		this.url = url;
		if (url == null)
			image = dflt;
	}

	/** Scales the loaded bitmap to {width, height}. */
	public PPUrlImage setCustomImageCoord(int[] wh) {
		coord = wh;
		return this;
	}

	@Override
	public BitmapDrawable getIcon(final PPImageCallback cb) {
		// A new request starts only when nothing is stored and no live request exists. A cancelled
		// request is restarted, but after an error dflt is stored, so there is no retry.
		if (image == null && (request == null || request.isCancelled())) {
			request = ImageGetter.getImage(url, new ApiCallbackAdapter<Bitmap>() {
				@Override
				public void onSuccess(Bitmap b) {
					loaded(new BitmapDrawable(coord == null ? b : Bitmap.createScaledBitmap(b, coord[0], coord[1], true)));
				}

				@Override
				public void onError(Throwable e) {
					loaded(dflt);
				}

				void loaded(BitmapDrawable d) {
					image = d;
					// Only the cb of the call that started the request hears the result.
					cb.onImageLoaded(d);
				}
			});
		}
		return image != null ? image : loading;
	}
}
