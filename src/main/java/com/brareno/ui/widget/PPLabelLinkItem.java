/*
 * Holds one string resource id used as a row label.
 */
package com.brareno.ui.widget;

/**
 * A row of PPLabelLinkAdapter: a label string resource.
 */
public class PPLabelLinkItem {
	final int labelRes;

	public PPLabelLinkItem(int labelRes) {
		this.labelRes = labelRes;
	}

	public int getLabelRes() {
		return labelRes;
	}
}
