/*
 * Inflated from XML through the two-argument constructor; it adds no behavior to TextView.
 */
package com.brareno.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A screen's title bar text (see PPTitleActivity.setTitle).
 */
public class PPTitle extends TextView {
	public PPTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
