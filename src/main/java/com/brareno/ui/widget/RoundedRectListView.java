/*
 * Gives the dashboard list its own type, inflated from XML through the two-argument constructor;
 * it adds no behavior to ListView.
 */
package com.brareno.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The dashboard's list; its rounded frame comes from its layout's background.
 */
public class RoundedRectListView extends ListView {
	public RoundedRectListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
