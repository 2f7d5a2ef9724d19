/*
 * Holds a label and a value as CharSequence, so styled text can be stored as is.
 */
package com.brareno.ui.widget;

/**
 * A row of PPLabelValueAdapter: a label and its value.
 */
public class PPLabelValueItem {
	final CharSequence label;
	final CharSequence value;

	public PPLabelValueItem(CharSequence label, CharSequence value) {
		this.label = label;
		this.value = value;
	}

	public CharSequence getLabel() {
		return label;
	}

	public CharSequence getValue() {
		return value;
	}
}
