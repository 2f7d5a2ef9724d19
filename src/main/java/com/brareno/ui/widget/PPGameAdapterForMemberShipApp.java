/*
 * Shows games as rows with an icon, two text lines and an arrow. setItemContent binds each row and
 * tags the image view with its icon, so a late image load can tell whether the view has been
 * reused since. showArrow decides, from the app's achievement and leaderboard flags, whether the
 * row is enabled and shows its arrow.
 */
package com.brareno.ui.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareno.core.internal.model.App;
import com.brareno.core.model.YN;
import com.brareno.ui.R;
import com.brareno.ui.widget.image.PPImage;
import com.brareno.ui.widget.image.PPImageCallback;

public class PPGameAdapterForMemberShipApp extends PPCommonAdapter<PPGameItem> {

	BitmapDrawable defaultImg;

	Context ctx;

	int imgWidth;
	
	public PPGameAdapterForMemberShipApp(Context ctx) {
		super(ctx, R.layout.pp_widget_item_game);
		this.ctx = ctx;

		defaultImg = new BitmapDrawable(BitmapFactory.decodeResource(
				ctx.getResources(), R.drawable.pp_widget_item_default));

		imgWidth = getContext().getResources().getDimensionPixelSize(R.dimen.pp_widget_item_game_x);
	}

	public void add(App app) {
		add(new PPGameItem(app,
				defaultImg, imgWidth));
	}

	@Override
	protected void setItemContent(final int position, View convertView,
			final PPGameItem item) {
		// Child views come from the row's Tag when one is attached; otherwise a fresh Tag looks
		// them up.
		Tag tag = (Tag) convertView.getTag();

		if (tag == null)
			tag = new Tag(convertView);

		final PPImage icon = item.getIcon();
		if (icon == null) {
			// Without an icon, the image view is hidden only when it has no drawable set.
			if (tag.imageView.getDrawable() == null) {
				tag.imageView.setVisibility(View.GONE);
			}

			// set as enabled/disabled
			tag.imageView.setPressed(convertView.isPressed());
		} else {
			// load image
			final ImageView iv = tag.imageView;
			iv.setVisibility(View.VISIBLE);

			// The view's tag records which icon it is showing, and the load callback compares
			// against it.
			iv.setTag(icon);
			BitmapDrawable bmp = icon.getIcon(new PPImageCallback() {

				@Override
				public void onImageLoaded(BitmapDrawable bitmap) {

					// If the view now shows another icon, or this is position 0, the bitmap is not
					// set directly and requestInvalidate is called instead.
					if (icon != iv.getTag() || position == 0)
						requestInvalidate();
					else
						iv.setBackgroundDrawable(bitmap);
				}
			});

			// remove dithering
			bmp.setDither(false);

			// The drawable returned right away is shown at once; a later load replaces it through
			// the callback.
			tag.imageView.setBackgroundDrawable(bmp);
		}

		if (item.getTopString() == null) {
			tag.textViewTop.setVisibility(View.GONE);
		} else {
			tag.textViewTop.setText(item.getTopString());
			tag.textViewTop.setVisibility(View.VISIBLE);
		}

		if ((!showBottom())
				|| item.getBottomString(getContext()) == null) {
			tag.textViewBottom.setVisibility(View.GONE);
		} else {
			tag.textViewBottom.setText(item.getBottomString(getContext()));
			tag.textViewBottom.setVisibility(View.VISIBLE);
		}
		
		
		//설정된 메뉴가 아무것도 없으면 
		if(!showArrow(item)){
			convertView.setEnabled(false);
			tag.ivArrow.setVisibility(View.GONE);
		}else{
			convertView.setEnabled(true);
			tag.ivArrow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns true unless both the achievement and leaderboard flags equal YN.N, so any other
	 * value, including null, shows the arrow. For example, achievement Y with leaderboard N gives
	 * true.
	 */
	protected boolean showArrow(PPGameItem item){
		//업적이나 랭킹이 지원되는경우 화살표 노출
		if(!(item.getApp().getAchievementYn() == YN.N ) || !(item.getApp().getLeaderboardYn() == YN.N ))
			return true;
		return false;
	}
	
	/**
	 * Holds the row's image, two text views and arrow, each looked up once by id.
	 */
	public static class Tag {
		public final ImageView imageView;
		public final TextView textViewTop;
		public final TextView textViewBottom;
		public final ImageView ivArrow;
		
		public Tag(View view) {
			this.imageView = (ImageView) view
					.findViewById(R.id.pp_profile_dashboard_game_img);
			this.textViewTop = (TextView) view
					.findViewById(R.id.pp_profile_dashboard_game_text_top_1);
			this.textViewBottom = (TextView) view
					.findViewById(R.id.pp_profile_dashboard_game_text_top_2);
			this.ivArrow = (ImageView) view
					.findViewById(R.id.pp_profile_dashboard_game_arrow);
		}
	}

}
