/*
 * Turns App records into PPGameItem rows that share one default image and an item width read in
 * pixels from a dimension resource.
 */
package com.brareno.ui.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.brareno.core.internal.model.App;
import com.brareno.ui.R;

public class PPGameAdapter extends PPCommonAdapter<PPGameItem> {

	BitmapDrawable defaultImg;

	Context ctx;

	int imgWidth;
	
	public PPGameAdapter(Context ctx) {
		super(ctx, R.layout.pp_widget_item_game);
		this.ctx = ctx;

		defaultImg = new BitmapDrawable(BitmapFactory.decodeResource(
				ctx.getResources(), R.drawable.pp_widget_item_default));

		// Adding does not refresh the list, so callers must notify after adding.
		setNotifyOnChange(false);
		
		imgWidth = getContext().getResources().getDimensionPixelSize(R.dimen.pp_widget_item_game_x);
	}

	public void add(App app) {
		add(new PPGameItem(app,
				defaultImg, imgWidth));
	}


}
