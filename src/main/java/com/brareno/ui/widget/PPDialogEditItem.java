/*
 * A labelled text-entry row. The constructor inflates its layout, reads text, hint and textSize
 * from the XML attributes, and wires up the child views. A TextWatcher keeps status in step with
 * whether the field holds any text, and DefaultOnClickListener reads that status to decide whether
 * to clear the field. Getters hand out the edit field and the ok, no and loading views for callers
 * to drive.
 */
package com.brareno.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareno.ui.R;
import com.brareno.ui.internal.Utility;

public class PPDialogEditItem extends RelativeLayout {

	TextView label;
	EditText edit;
	ImageView iv_ok;
	ImageView iv_no;
	ProgressBar loading;
	EditStatus status;

	public PPDialogEditItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.pp_widget_edit_item, this,
				true);

		// Any of these may be null, and each use below allows for that.
		String text = Utility.getString(getResources(), attrs, "text");
		String hint = Utility.getString(getResources(), attrs, "hint");
		String textSize = Utility.getString(getResources(), attrs, "textSize");

		// The row itself takes no focus; a tap on it moves focus to the edit field instead.
		setFocusable(false);

		label = (TextView) findViewById(R.id.pp_widget_edit_item_label);
		edit = (EditText) findViewById(R.id.pp_widget_edit_item_text);
		iv_ok = (ImageView) findViewById(R.id.pp_widget_edit_item_ok);
		iv_no = (ImageView) findViewById(R.id.pp_widget_edit_item_no);
		loading = (ProgressBar) findViewById(R.id.pp_widget_edit_item_loader);

		status = EditStatus.EMPTY;

		// With no label text the label view is removed from the layout rather than hidden, while
		// the label field still points at the detached view.
		if (text == null || text.length() < 1) {
			removeView(label);
		} else {
			label.setText(text);
			label.setVisibility(View.VISIBLE);
		}

		edit.setHint(hint);

		// The last two characters are cut off as the unit and the rest is parsed as a float, so
		// "18sp" becomes 18.0 and is applied in sp.
		if (textSize != null) {
			// textSize to float value & sp
			edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(textSize.substring(0, textSize.length() - 2)));
		}

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edit.requestFocus();
			}
		});

		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// This runs after every edit, so status is EMPTY exactly when the field holds no
				// characters.
				if (s.length() < 1) {
					setStatus(EditStatus.EMPTY);
				} else {
					setStatus(EditStatus.NON_EMPTY);
				}

			}
		});
	}
	
	public EditText getEdit() {
		return edit;
	}
	
	public String getEditVal() {
		return edit.getEditableText().toString();
	}
	
	public ImageView getIconNO() {
		return iv_no;
	}

	public ImageView getIconOK() {
		return iv_ok;
	}
	
	public ProgressBar getLoading() {
		return loading;
	}
	
	
	public void setStatus(EditStatus status) {
		this.status = status;
	}
	
	/**
	 * Click handler that clears the field only while status is NON_EMPTY; in any other status a
	 * click does nothing.
	 */
	public class DefaultOnClickListener implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			switch (status) {
			case NON_EMPTY:
				edit.setText("");
				break;
			default:
				break;
			}
		}
		
	}

	/**
	 * Each status carries a drawable resource id in resId.
	 */
	enum EditStatus {
		EMPTY(R.drawable.zocial_cancel), NON_EMPTY(R.drawable.zocial_cancel), ERROR(R.drawable.zocial_cancel), OK(
				R.drawable.zocial_cancel);

		int resId;

		EditStatus(int resId) {
			this.resId = resId;
		}
	}
}
