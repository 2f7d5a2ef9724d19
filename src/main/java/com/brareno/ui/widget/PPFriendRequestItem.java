/*
 * Holds a member's id, nickname, icon and button listener for a request row, plus the processing
 * flag that PPCommonButtonAdapter reads.
 */
package com.brareno.ui.widget;

import android.view.View;

import com.brareno.core.model.BasicMember;
import com.brareno.ui.widget.image.PPUrlImage;

/**
 * A member row whose button (listener) sends a request; processing while it is under way.
 */
public class PPFriendRequestItem extends PPLinkItem {
	final long memberId;
	final View.OnClickListener listener;
	boolean processing;

	public PPFriendRequestItem(PPUrlImage icon, BasicMember member, View.OnClickListener listener) {
		super(icon, member.getNickname());
		this.memberId = member.getMemberId();
		this.listener = listener;
	}

	public long getMemberId() {
		return memberId;
	}

	public void setProcessing(boolean processing) {
		// A change to the flag shows only after the adapter rebinds the row.
		this.processing = processing;
	}

	public boolean isProcessing() {
		return processing;
	}

	public View.OnClickListener getListener() {
		return listener;
	}
}
