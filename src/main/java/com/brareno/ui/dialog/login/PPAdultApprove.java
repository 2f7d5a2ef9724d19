/*
 * Collects a name and a two-part SSN, checks their lengths locally, and submits them to
 * PPCore.authAdult while a loading indicator is shown. A successful call ends the screen with
 * RESULT_OK and the cancel button ends it with RESULT_CANCELED; back presses are ignored, so these
 * are the only exits. Failures are sorted into an SSN-limit dialog, token handling, a network
 * dialog or a generic SSN-failure dialog, and both SSN cases clear the inputs through initWidget.
 * isWrongValue shows an inline warning, and TvWatcher hides it again once every field reaches its
 * full length.
 */
package com.brareno.ui.dialog.login;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.ErrorCode;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.exception.RequestFailException;
import com.brareno.core.exception.TimeoutException;
import com.brareno.core.exception.TokenExpiredException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.model.Member;
import com.brareno.ui.R;
import com.brareno.ui.dialog.PPDialog;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.PPDialogEditItem;

import java.net.ConnectException;

public class PPAdultApprove extends PPDialog {	
	public static final int CALLER_LOGIN = 1;
	public static final int CALLER_OTHER = 2;
	
	final int ssn2EditId = 383838;
	
	EditText ssn1;
	EditText ssn2;
	PPDialogEditItem name;
	Button apprvBtn;
	Button cancelBtn;

	TextView tvWarn;
	
	/**
	 * Dialog ids for this screen; getErrorDiagMsgId maps each one to its message string.
	 */
	final int DIAG_SSN_OVER = 931;
	final int DIAG_SSN_FAIL = 941;

	private void setListener(){
		apprvBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Local validation runs first, so on bad input no request is sent and the warning
				// text explains why.
				if(isWrongValue()){
					return;
				}
				
				showLoading(PPCore.getInstance().authAdult(new ApiCallbackAdapter<Member>() {
					@Override
					public void onError(Throwable e) {
						stopLoading();
						// Exceeding the SSN attempt limit also clears the name, through
						// initWidget.
						if (e instanceof ApiFailException && ((ApiFailException) e).resultCode == ErrorCode.API_ERR_AUTH_EXCEED_SSN_LIMIT) {
							showDialog(DIAG_SSN_OVER);
							initWidget(DIAG_SSN_OVER);
						} else if (e instanceof TokenExpiredException) {
							handleTokenException();
						} else if (e instanceof RequestFailException || e instanceof TimeoutException || e instanceof ConnectException) {
							// Request, timeout and connection failures use dialog id 911, which
							// getErrorDiagMsgId below passes to the base class.
							showDialog(911);
						} else {																													
							// Any other error hides the inline warning so only the failure dialog
							// explains it; the name is kept and only the SSN fields are cleared.
							tvWarn.setVisibility(View.GONE);
							showDialog(DIAG_SSN_FAIL);
							initWidget(DIAG_SSN_FAIL);
						}						
					}

					@Override
					public void onSuccess(Member result) {
						setResult(RESULT_OK);
						finish();
					}
											
				}, name.getEdit().getText().toString(), ssn1.getText().toString(), ssn2.getText().toString()));
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();				
			}
		});
	}

	@Override
	protected int getContentId() { return R.layout.pp_adult_approve_content; }

	@Override
	protected int getButtonId() { return R.layout.pp_adult_approve_button; }
	
	@Override
	protected String getDiagTitle() {
		return Utility.getResourceSafely(getResources(), R.string.pp_adult_approve_title);
	}

	@Override
	protected int getErrorDiagMsgId(int diagNo) {
		if(diagNo == DIAG_SSN_OVER) 
			return R.string.pp_msg_ssn_exceeded;
		else if(diagNo == DIAG_SSN_FAIL) 
			return R.string.pp_msg_ssn_fail;
		else 
			return super.getErrorDiagMsgId(diagNo);
	}
	
	public void initWidget(int diagNo){
		
	    // Only the limit case clears the name; both cases empty the SSN fields and take focus off
	    // the second part.
	    if(diagNo == DIAG_SSN_OVER){
	    	name.getEdit().setText("");
	    }
	    
        ssn1.setText("");
        ssn2.setText("");
        ssn2.clearFocus();
	}


	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		apprvBtn = (Button) findViewById(R.id.pplus_approve_button);
		cancelBtn = (Button) findViewById(R.id.pplus_cancel_button);

		name = (PPDialogEditItem) findViewById(R.id.pp_name);
		ssn1 = (EditText) findViewById(R.id.yba_ssn1);
		ssn2 = (EditText) findViewById(R.id.yba_ssn2);
		// Keeps the default typeface while PasswordTransformationMethod masks the second SSN part.
		ssn2.setTypeface(Typeface.DEFAULT);
		ssn2.setTransformationMethod(new PasswordTransformationMethod());
		
		tvWarn = (TextView) findViewById(R.id.warn_msg);

		// Moving focus down from the first part lands on the second.
		ssn1.setNextFocusDownId(ssn2.getId());
		
		//input watcher.
		TvWatcher tw = new TvWatcher();
		name.getEdit().addTextChangedListener(tw);
		ssn1.addTextChangedListener(tw);
		// Auto-advance: once the first part reaches 6 characters while the second is still empty,
		// focus jumps to the second. If the second already has text, editing the first does not
		// move focus.
		ssn1.addTextChangedListener(new TextWatcher() {						
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(ssn1.getText().length() == 6 && ssn2.getText().length() == 0){
					ssn2.requestFocus();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {				
			}
		});
		
		ssn2.addTextChangedListener(tw);			
		ssn2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done or Enter on the last field submits through the approve button's listener;
				// returning false lets default handling continue.
				if(actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					apprvBtn.performClick();
				}
				return false;
			}
		});

		// btnLayout comes from PPDialog; approve and cancel are laid out side by side.
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		setListener();
	}
	
	/**
	 * 주민번호와 이름 유효성 검증.
	 */
	protected boolean isWrongValue(){
		boolean nameFalg = name.getEdit().getText().length() < 2; // 이름 2자리이상.
		// Only lengths are checked, not content: at least 2 name characters, 6 in the first SSN
		// part and 7 in the second.
		boolean ssnFlag =  ssn1.getText().length() < 6 || ssn2.getText().length() < 7; // 주민번호 1,2 오른자리 검증
		
		int msg = -1; // 메시지 아이디 (예외에서 사용)
		// Example: a one-letter name with both SSN parts complete sets only nameFalg and shows
		// pp_ssn_name_length_error. Both flags together select the combined message.
		if(nameFalg && ssnFlag){
			msg = R.string.pp_ssn_passwd_name_error;
		}
		else if(nameFalg){
			msg = R.string.pp_ssn_name_length_error;
		}
		else if(ssnFlag){
			msg = R.string.pp_ssn_full_number_error;
		}
		
		// 예외 상태에 따라 텍스트뷰 보여주거나 숨김.
		if((nameFalg || ssnFlag)){
			tvWarn.setVisibility(View.VISIBLE);
			tvWarn.setText(getString(msg));
		}
		else {
			tvWarn.setVisibility(View.GONE);
		}
		
		return nameFalg || ssnFlag; // 예외상태일때 true 반환하게됨.
	}
	
	/**
	 * Hides the warning once the name and both SSN parts are complete.
	 */
	public class TvWatcher implements TextWatcher {
		/**
		 * One instance is attached to the name and both SSN fields, so an edit to any of them
		 * rechecks all three. It only hides the warning and never shows it, and it requires
		 * exactly 6 and 7 SSN characters, while isWrongValue checks minimums.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// 이름은 2자리 이상이어야 성립함.
			boolean isOk = name.getEdit().length() > 1 && ssn1.length() == 6 && ssn2.length() == 7;
			if(isOk){
				tvWarn.setVisibility(View.GONE);				
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}	
}
