/*
 * Holds what one list row shows and what it stands for; subclasses override getBottomString to add
 * a second line.
 */
package com.brareno.ui.widget;

import android.content.Context;

import com.brareno.ui.widget.image.PPImage;

/**
 * A list row: icon, top line, an optional value (what the row stands for) and a default mark.
 */
public class PPLinkItem {
	final PPImage icon;
	final String top;
	final Object value;
	final boolean isDefault;

	public PPLinkItem(PPImage icon, String top) {
		// The short form has no value and is not the default.
		this(icon, top, null, false);
	}

	public PPLinkItem(PPImage icon, String top, Object value, boolean isDefault) {
		this.icon = icon;
		this.top = top;
		this.value = value;
		this.isDefault = isDefault;
	}

	public PPImage getIcon() {
		return icon;
	}

	public String getTopString() {
		return top;
	}

	/** The second line, null for none. */
	public String getBottomString(Context ctx) {
		// Returning null here makes PPCommonAdapter hide the bottom line.
		return null;
	}

	public Object getValue() {
		return value;
	}

	public boolean isDefault() {
		return isDefault;
	}
}
