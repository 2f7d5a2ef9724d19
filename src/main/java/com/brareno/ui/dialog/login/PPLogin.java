/*
 * Runs an email and password login. The login button rejects empty fields with a dialog chosen by
 * which field is missing, and then processLogin calls PPCore.login behind a loading indicator.
 * Success is handled by DialogUtil.DialogLoginCallback. Errors lead to a wrong-login dialog, to an
 * account-merge hand-off that ends with result 777 and an intent carrying both values, or to the
 * shared error dialog. The forget-password button ends with result 16, back ends with
 * RESULT_CANCELED, and both field values survive state restore as a string array in the saved
 * Bundle.
 */
package com.brareno.ui.dialog.login;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareno.core.ErrorCode;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.internal.PPCore;
import com.brareno.ui.R;
import com.brareno.ui.dialog.PPDialog;
import com.brareno.ui.widget.PPDialogEditItem;

/**
 * Email and password login dialog.
 *
 */
public class PPLogin extends PPDialog {
	/**
	 * Dialog ids for validation and login errors; getErrorDiagMsgId maps each one to a message
	 * string.
	 */
	final int DIAG_LOGIN_ERROR = 931;
	final int DIAG_PASSWD_ERROR = 932;
	final int DIAG_EMAIL_ERROR = 933;
	final int DIAG_BOTH_ERROR = 934;

	PPDialogEditItem email;
	PPDialogEditItem pass;
	Button loginBtn;
	Button forgetPasswdBtn;

	@Override
	protected String getDiagTitle() { return getString(R.string.pp_login); }

	@Override
	protected int getContentId() { return R.layout.pp_login_content; }

	@Override
	protected int getButtonId() { return R.layout.pp_login_button; }

	private static String BDL_KEY_VAL = "VALS";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Bundle bdl = new Bundle();
		// Index 0 holds the email and index 1 the password; onRestoreInstanceState reads them back
		// in that order.
		bdl.putStringArray(BDL_KEY_VAL, new String[] { email.getEditVal(), pass.getEditVal() });
		outState.putAll(bdl);
		super.onSaveInstanceState(outState);		
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		String[] vals = savedInstanceState.getStringArray(BDL_KEY_VAL);

		// The array or the fields may be missing, so each is checked before use.
		if (vals != null) {
			if (email != null)
				email.getEdit().setText(vals[0]);
			if (pass != null)
				pass.getEdit().setText(vals[1]);
		}

		if (email != null) {
			// Puts the cursor at the end of the restored email.
			email.getEdit().setSelection(email.getEditVal().length());			
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}

	private void setListener(){
		forgetPasswdBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(16);
				finish();
			}
		});	


		loginBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Example: an email with an empty password selects DIAG_PASSWD_ERROR, and both
				// fields empty selects DIAG_BOTH_ERROR; no request is sent in any of these cases.
				if(email.getEdit().length() == 0 || pass.getEdit().length() == 0){	
					if(email.getEdit().length() != 0) {
						showDialog(DIAG_PASSWD_ERROR);
					} else if(pass.getEdit().length() != 0) {
						showDialog(DIAG_EMAIL_ERROR);
					} else {
						showDialog(DIAG_BOTH_ERROR);
					}
					return;
				}

				processLogin();
			}
		});		
	}	

	@Override
	protected int getErrorDiagMsgId(int diagNo) {
		int msgId = 0;
		switch (diagNo) {
		case DIAG_LOGIN_ERROR:
			msgId = R.string.pp_msg_invalid_login;
			break;
		case DIAG_PASSWD_ERROR:
			msgId = R.string.pp_msg_invalid_login_no_passwd;
			break;
		case DIAG_EMAIL_ERROR:
			msgId = R.string.pp_msg_invalid_login_no_email;
			break;
		case DIAG_BOTH_ERROR:
			msgId = R.string.pp_msg_invalid_mform_no_email_and_passwd;
			break;
		default:
			msgId = super.getErrorDiagMsgId(diagNo);
		}
		
		return msgId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		email = (PPDialogEditItem) findViewById(R.id.login_email_et);
		email.getEdit().setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
		
		pass = (PPDialogEditItem) findViewById(R.id.login_pwd_et);
		pass.getEdit().setTransformationMethod(new PasswordTransformationMethod());
		pass.getEdit().setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		pass.getEdit().setTypeface(Typeface.DEFAULT);
		// The listener reads loginBtn when the key event arrives, so assigning loginBtn further
		// down is early enough.
		pass.getEdit().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					loginBtn.performClick();
				}
				
				return false;
			}
		});

		forgetPasswdBtn = (Button) findViewById(R.id.forget_passwd_btn);
		loginBtn = (Button) findViewById(R.id.login_btn);

		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		setListener();		
	}
	
	public void processLogin () {	
		// Ignores a second login while one is pending, for example Done followed quickly by a tap
		// on the button.
		if (isLoading()) {
			return;
		}
		
		showLoading(PPCore.getInstance().login(new DialogUtil.DialogLoginCallback(PPLogin.this) {
			@Override
			public void onError(Throwable e) {
				stopLoading();				
				
				if (e instanceof ApiFailException) {
					ApiFailException apiError = (ApiFailException) e;
					if (apiError.resultCode == ErrorCode.API_ERR_AUTH_MEMBER) {
						showDialog(DIAG_LOGIN_ERROR);
					} else if (apiError.resultCode == ErrorCode.API_ERR_AUTH_ACCOUNT_MERGE_REQUIRE) {
						// The server's apps parameter is saved in LoginControllerDataStore before
						// the screen finishes with result 777.
						LoginControllerDataStore.saveMergedApps(apiError.errorParams.get("apps"));
						PPLogin.this.setResult(777,
								DialogUtil.createMemberMergeIntent(email.getEditVal(),
																				   pass.getEditVal()));
						PPLogin.this.finish();
					} else {
						showErrorDiaglog(e);
					}
				} else {
					showErrorDiaglog(e);	
				}
			}
		}, email.getEditVal(), pass.getEditVal(), false));
	}
}
