/*
 * Builds a password prompt by inflating a shared alert frame and filling its content and button
 * areas with password-specific layouts. The constructor makes the cancel button cancel the dialog
 * and sends the keyboard's Done action to the OK button, whose click handler callers attach
 * through getOkButton. Callers can also reveal an optional button, an underlined optional link,
 * and a top text area that moves the content padding onto its children.
 */
package com.brareno.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareno.ui.R;

public class PasswordInputDiag extends Dialog {

	EditText passwdEt;	

	public PasswordInputDiag(final Context context) {			
		super(context, R.style.babo_alert_dialog);

		setContentView(R.layout.pp_alert_base2);


		{
			// Dialog.setTitle(int) resolves the string and calls the CharSequence override below,
			// so the title ends up in title_tv.
			setTitle(R.string.pp_dialog_alert_title);

			{
				// content view.
				getLayoutInflater().inflate(R.layout.pp_password_content,
						(ViewGroup) findViewById(R.id.content_lo));				

				// button view.
				{
					final LinearLayout btnLayout = (LinearLayout) findViewById(R.id.button_lo);
					btnLayout.setBackgroundResource(R.drawable.progressbox_white);

					getLayoutInflater().inflate(R.layout.pp_base_alert_button,
							btnLayout);

					passwdEt = (EditText) findViewById(R.id.passwd_et);
					passwdEt.setHint(R.string.pp_password_hint);

					final Button cancelBtn = (Button) findViewById(R.id.cancel_btn);
					cancelBtn.setOnClickListener(new View.OnClickListener() {			
						@Override
						public void onClick(View v) {
							PasswordInputDiag.this.cancel();
						}
					});

				}
			}
		}


		getPasswordEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
					case EditorInfo.IME_ACTION_DONE:
						// Done on the keyboard acts like tapping OK; returning false leaves the
						// action unconsumed, so the editor's default Done handling also runs.
						getOkButton().performClick();
						break;
				}
				
				return false;
			}
		});		
		
		// Keeps the soft keyboard closed when the dialog first appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	TextView getContentView() {
		return (TextView) findViewById(R.id.content_tv);
	}

	EditText getPasswordEditText(){
		return passwdEt;
	}

	Button getPasswordForgetButton(){
		return (Button) findViewById(R.id.password_forget_btn);
	}	

	public Button getOkButton(){
		return (Button) findViewById(R.id.ok_btn);
	}

	public void setOptionalButton(String text, View.OnClickListener listener) {
		Button btn = (Button) findViewById(R.id.optional_btn);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(listener);
		btn.setText(text);
	}
	public void setOptionalLink(int resId, View.OnClickListener listener) {
		TextView link = ((TextView)findViewById(R.id.optional_link));
		link.setVisibility(View.VISIBLE);
		// Wraps the resolved string in <u> tags and parses it with Html.fromHtml so the link text
		// is underlined.
		link.setText(Html.fromHtml(String.format("<u>%s</u>", getContext().getString(resId))));
		link.setOnClickListener(listener);
	}
	

	@Override
	public void setTitle(CharSequence title) {
		((TextView) findViewById(R.id.title_tv)).setText(title);
	}


	/**
	 * 대화창 상단에 텍스트를 붙여준다.
	 * @param text 붙일 텍스트
	 */
	public void setTopText(String text) {
		View top = findViewById(R.id.top_area);
		top.setVisibility(View.VISIBLE);

		TextView topTextView = (TextView) findViewById(R.id.top_text);
		topTextView.setText(text);
		
		// Move the container's side padding onto the margins of every child except the top area.
        ViewGroup content = (ViewGroup) findViewById(R.id.content_lo);
        // Only the left padding is read, and it is reused for both sides. For example, a padding
        // of 12 becomes 12 extra left and right margin on each child except the top area, and the
        // container keeps only 3 at the bottom. Because the padding is zeroed here, a second call
        // adds no further margin.
        int leftRight = content.getPaddingLeft();
        content.setPadding(0, 0, 0, 3);
        for(int i = 0; i < content.getChildCount(); ++i) {
            View v = content.getChildAt(i);
            if (v != top) {
                // Assumes each child of content_lo uses LinearLayout.LayoutParams.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
                params.leftMargin += leftRight;
                params.rightMargin += leftRight;
                v.setLayoutParams(params);
            }
        }
	}
}
