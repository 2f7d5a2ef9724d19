/*
 * Builds a dialog-style activity on pp_alert_base2 and gives subclasses shared error and loading
 * handling. onCreate fills in the title and inflates the subclass's content and button layouts
 * into their containers. showErrorDiaglog turns a failure into token handling or a managed dialog
 * whose message comes from getErrorDiagMsgId. showLoading and stopLoading wrap one progress dialog
 * tied to a running request.
 */
package com.brareno.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareno.core.exception.RequestFailException;
import com.brareno.core.exception.TimeoutException;
import com.brareno.core.exception.TokenExpiredException;
import com.brareno.ui.R;
import com.brareno.ui.internal.UIHelper;

import java.net.ConnectException;
import java.util.concurrent.Future;

/**
 * An activity shown as a dialog (theme from the manifest) on pp_alert_base2: the title
 * getDiagTitle(), the content layout in contentLayout, the button layout in btnLayout.
 * showDialog(id) shows the message getErrorDiagMsgId(id).
 */
public abstract class PPDialog extends Activity {

	protected LinearLayout contentLayout;
	protected LinearLayout btnLayout;

	private ProgressDialog loading;

	protected abstract int getContentId();

	protected abstract int getButtonId();

	protected abstract String getDiagTitle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content must be set before the lookups below. The three abstract getters are called
		// here, so they can't rely on state a subclass sets after super.onCreate.
		setContentView(R.layout.pp_alert_base2);
		((TextView) findViewById(R.id.title_tv)).setText(getDiagTitle());

		contentLayout = (LinearLayout) findViewById(R.id.content_lo);
		btnLayout = (LinearLayout) findViewById(R.id.button_lo);
		getLayoutInflater().inflate(getContentId(), contentLayout);
		getLayoutInflater().inflate(getButtonId(), btnLayout);
	}

	/** 911: the network message; any other id: the generic error. */
	protected int getErrorDiagMsgId(int id) {
		return id == 911 ? R.string.network_fail_notice : R.string.error_network;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog calls this only the first time an id is used and reuses that dialog later, so
		// 911 always shows network_fail_notice.
		return UIHelper.makeConfirmDiag(this, getString(getErrorDiagMsgId(id)));
	}

	public void showErrorDiaglog(Throwable e) {
		// An expired token leaves the dashboard instead of showing a message. The listed network
		// failures map to 911, and anything else maps to 912, the generic error.
		if (e instanceof TokenExpiredException) {
			handleTokenException();
		} else if (e instanceof RequestFailException || e instanceof TimeoutException || e instanceof ConnectException) {
			showDialog(911);
		} else {
			showDialog(912);
		}
	}

	public void handleTokenException() {
		UIHelper.exitToGame(this);
	}

	/** Shows a progress dialog; cancelling it cancels req. */
	public void showLoading(final Future<?> req) {
		// Each call replaces loading, so stopLoading dismisses only the latest dialog. Back
		// cancels the dialog, and its listener then cancels req with interruption.
		loading = ProgressDialog.show(this, null, getString(R.string.pp_loading), true, true,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						req.cancel(true);
					}
				});
	}

	public void stopLoading() {
		if (loading != null)
			loading.dismiss();
	}

	public boolean isLoading() {
		return loading != null && loading.isShowing();
	}
}
