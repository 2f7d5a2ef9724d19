/*
 * Provides login helpers for login dialogs: a callback that records the member and closes the
 * dialog with a result, and the result data for a login that needs an account merge.
 */
package com.brareno.ui.dialog.login;

import android.app.Activity;
import android.content.Intent;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.model.Member;
import com.brareno.ui.dialog.PPDialog;

public class DialogUtil {

	/**
	 * Login callback of a login dialog: on success keeps the member as first-run info and finishes
	 * with RESULT_OK, or 22 while adult auth is required.
	 */
	public static class DialogLoginCallback extends ApiCallbackAdapter<Member> {
		final PPDialog dialog;

		public DialogLoginCallback(PPDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onSuccess(Member member) {
			LoginControllerDataStore.saveFirstRunInfo(member);
			dialog.stopLoading();
			// setResult must come before finish for the caller to receive it. The code is 22
			// whenever PPCore still requires adult auth, and RESULT_OK otherwise.
			dialog.setResult(PPCore.getInstance().isRequireAdultAuth() ? 22 : Activity.RESULT_OK);
			dialog.finish();
		}
	}

	/** The result data of a login that needs an account merge (result 777). */
	public static Intent createMemberMergeIntent(String email, String password) {
		return new Intent().putExtra("EMAIL", email).putExtra("PASSWORD", password);
	}
}
