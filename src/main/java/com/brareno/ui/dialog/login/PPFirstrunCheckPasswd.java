/*
 * Asks a returning user to confirm who they are by entering the password for the account held in
 * LoginControllerDataStore, showing that account's nickname and profile image. onCreate loads the
 * account first and only then builds the widgets and listeners; if there is no account, the screen
 * finishes at once. The check button logs in with the stored email and the typed password. It ends
 * with result 22 when PPCore reports that adult authentication is required and RESULT_OK
 * otherwise, while a wrong password opens a confirm dialog. The other-account button ends with
 * result 19, and back presses are ignored.
 */
package com.brareno.ui.dialog.login;

import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.ErrorCode;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.model.Member;
import com.brareno.ui.R;
import com.brareno.ui.dialog.PPDialog;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.PPDialogEditItem;
import com.brareno.ui.widget.image.PPImageCallback;
import com.brareno.ui.widget.image.PPUrlImage;

public class PPFirstrunCheckPasswd extends PPDialog {

	FirstRunMemberInfo memberInfo;
	PPDialogEditItem pass;
	Button otherAccntBtn;
	Button chkBtn;
	
	/**
	 * Dialog id for a wrong password; onCreateDialog builds it.
	 */
	private final int DIAG_PROCESS_ERROR_WRONG_PASSWD = 915;
	
	@Override
	public void onBackPressed() {
		return;
	}
	
	private void setListener(){
		//other account
		otherAccntBtn.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
				// A result code of its own lets the caller tell that the user picked another
				// account instead of confirming this one.
				setResult(19);
				finish();
			}
		});
		
		pass.getEdit().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done or Enter in the password field runs the check button's click handler;
				// returning false keeps the editor's default handling.
				if(actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					chkBtn.performClick();
				}
				return false;
			}
		});
		
		//text watcher.
		pass.getEdit().addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Enables the check button only while the password has text; setWidget starts it
				// disabled.
				chkBtn.setEnabled(s.length() > 0);
			}
		});
		
		// login
		chkBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				showLoading(PPCore.getInstance().login(new ApiCallbackAdapter<Member>() {
					@Override
					public void onError(Throwable e) {
						stopLoading();
						
						// API_ERR_AUTH_MEMBER is treated as a wrong password; every other error
						// goes to the shared error dialog.
						if (e instanceof ApiFailException && ((ApiFailException) e).resultCode == ErrorCode.API_ERR_AUTH_MEMBER) {
							showDialog(DIAG_PROCESS_ERROR_WRONG_PASSWD);
						} else {
							showErrorDiaglog(e);
						}
						
					}

					@Override
					public void onSuccess(Member member) {
						// Adult authentication is checked only after the login succeeds, and a
						// different result code lets the caller tell the two outcomes apart.
						if (PPCore.getInstance().isRequireAdultAuth()) {
							setResult(22);
						} else {
							setResult(RESULT_OK);
						}
						stopLoading();
						finish();
					}
					
				}, memberInfo.email, pass.getEditVal(), false));
			}
		});	
	}
	
	@Override
	protected String getDiagTitle() {
		return Utility.getResourceSafely(getResources(), R.string.pp_is_that_you);
	}
	
	@Override
	protected int getContentId() { return R.layout.pp_firstrun_check_password_content; }

	@Override
	protected int getButtonId() { return R.layout.pp_firstrun_check_password_button; }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		memberInfo = LoginControllerDataStore.getFirstRunInfo();
		// Without stored first-run data there is no email to log in with, so the screen closes
		// before any field or listener is set up, and pass and the buttons stay null.
		if(memberInfo == null) {
			Log.w("pplus", "first run check password: member info not exists");
			finish();
		} else {			
			setWidget();
			setListener();
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only the wrong-password id is built here, as a confirm dialog; all other ids fall
		// through to PPDialog.
		if(id == DIAG_PROCESS_ERROR_WRONG_PASSWD) {
			return UIHelper.makeConfirmDiag(PPFirstrunCheckPasswd.this, 
					getString(R.string.pp_msg_wrong_password));
		}			
		return super.onCreateDialog(id);
	}
	
	private void setWidget() {			
		// Strips the content container's padding and margins and lets its height wrap its content;
		// the cast requires the container's parent to be a FrameLayout.
		contentLayout.setPadding(0, 0, 0, 0);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
		lp.setMargins(0, 0, 0, 0);
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		contentLayout.setLayoutParams(lp);
		
		ScrollView sv = (ScrollView) findViewById(R.id.scrollView);
		// The 5dp side padding moves to the scroll view instead, converted to pixels for the
		// screen density.
		int dim5 = Utility.convertDpToPx(5.0f, getResources());
		sv.setPadding(dim5, 0, dim5, 0);
				
		pass = (PPDialogEditItem) findViewById(R.id.sso_pwd_et);			
		pass.getEdit().setTransformationMethod(new PasswordTransformationMethod());
		// Marks the field as a password with no suggestions, alongside the masking set just above.
		pass.getEdit().setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		pass.getEdit().setTypeface(Typeface.DEFAULT);
		
		otherAccntBtn = (Button) findViewById(R.id.sso_other_accnt_btn);
		
		btnLayout.setBackgroundResource(R.drawable.progressbox_white);
		
		TextView idTv = (TextView) findViewById(R.id.id_tv);
		idTv.setText(memberInfo.nickname);
		
		chkBtn = (Button) findViewById(R.id.sso_check_btn);
		chkBtn.setEnabled(false);
		
		TextView tv = (TextView) findViewById(R.id.title_tv);
		tv.setText(getResources().getString(R.string.pp_is_that_you));
		
		// set profile
		final ImageView profileIv = (ImageView) findViewById(R.id.profile_iv);
		// The profile image is sized to a square of pp_sso_icon_side pixels. The drawable returned
		// by getIcon is shown now, and the callback replaces it once the image at profileImageUrl
		// has loaded.
		int dim = getResources().getDimensionPixelSize(R.dimen.pp_sso_icon_side);
		profileIv.setBackgroundDrawable(new PPUrlImage(Utility.getBitmapDrawable(R.drawable.default_photo, getResources()), 
				Utility.getBitmapDrawable(R.drawable.failed_photo, getResources()),
				memberInfo.profileImageUrl).setCustomImageCoord(new int[] {dim, dim}).getIcon(new PPImageCallback() {
					@Override
					public void onImageLoaded(BitmapDrawable drawable) {
						profileIv.setBackgroundDrawable(drawable);		
					}				
				}));
	}
}
