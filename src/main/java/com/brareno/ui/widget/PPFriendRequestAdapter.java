/*
 * Lists members as friend-request rows, skipping the signed-in member, and sends a request when a
 * row's button is tapped. The shared button listener marks the item as processing and redraws. The
 * API callback then either clears that flag on error or drops the row on success.
 */
package com.brareno.ui.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.model.BasicMember;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.widget.image.PPUrlImage;

public class PPFriendRequestAdapter extends PPCommonButtonAdapter<PPFriendRequestItem> {

	/**
	 * 0 means not fetched yet; add fills it from the signed-in member on first use.
	 */
	long my_id = 0;

	BitmapDrawable loadingImg;
	BitmapDrawable defaultImg;

	View.OnClickListener btnListener;
	
	public PPFriendRequestAdapter(Context ctx) {
		super(ctx, ctx.getString(R.string.pp_label_friend_add_list_invitation));

		loadingImg = new BitmapDrawable(BitmapFactory.decodeResource(ctx
				.getResources(), R.drawable.default_thumbnail));
		defaultImg = new BitmapDrawable(BitmapFactory.decodeResource(ctx
				.getResources(), R.drawable.pp_widget_item_default_img));

		// With change notification off, add and remove do not refresh the list by themselves, so
		// onBtnSuccess and callers notify explicitly.
		setNotifyOnChange(false);

		btnListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tapped view's tag must be the PPFriendRequestItem it belongs to, or this
				// cast fails.
				final PPFriendRequestItem item = (PPFriendRequestItem) v.getTag() ;
				item.setProcessing(true);
				notifyDataSetInvalidated();
				
				PPCore.getInstance().sendFriendRequest(new ApiCallbackAdapter<Boolean>(){

					@Override
					public void onError(Throwable e) {
						onBtnError(item, e);
					}
					@Override
					public void onSuccess(Boolean result) {
						onBtnSuccess(item) ;
					}
				}, item.getMemberId());
			}
		};
	}

	public void add(BasicMember member) {
		if(my_id == 0) my_id = PPImpl.getInstance().getMemberInfo().getMemberId() ;
		if(member.getMemberId() != my_id)
			add(new PPFriendRequestItem(new PPUrlImage(loadingImg, defaultImg,
					member.getProfileImgUrl()),
					member, btnListener));
	}

	public void onBtnError(PPFriendRequestItem item, Throwable e) {
		item.setProcessing(false);
		notifyDataSetInvalidated();
	}

	public void onBtnSuccess(PPFriendRequestItem item) {
		item.setProcessing(false);
		// Success removes the row, so the member leaves the list once the request has gone
		// through.
		remove(item);
		notifyDataSetChanged();
	}
}
