/*
 * Groups dialog and exit helpers used across screens. exitToGame closes the current screen with a
 * result and tells the delegate, and the two confirm helpers build alert dialogs with a single
 * pp_confirm button.
 */
package com.brareno.ui.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.brareno.core.internal.PPCore;
import com.brareno.ui.PPDelegate;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;

public class UIHelper {

	/**
	 * Leaves the dashboard: the screen finishes with 1123899, so every screen below it finishes too,
	 * and the game's delegate, if any, hears DASHBOARD.
	 */
	public static void exitToGame(Activity a) {
		a.setResult(1123899);
		a.finish();
		PPDelegate d = PPImpl.getInstance().getDelegate();
		if (d != null)
			d.onBrareNoDisappear(PPDelegate.UIType.DASHBOARD);
	}

	/** A message with one confirm button that closes it. */
	public static Dialog makeConfirmDiag(Context c, String msg) {
		// A null listener still closes the dialog when the button is pressed.
		return new AlertDialog.Builder(c).setMessage(msg).setPositiveButton(R.string.pp_confirm, null).create();
	}

	public static void showConfirmDiag(Activity a, String msg, boolean cancelable, DialogInterface.OnClickListener ok) {
		// With cancelable false, back doesn't close the dialog, so pressing the button is the only
		// way out.
		new AlertDialog.Builder(a).setMessage(msg).setCancelable(cancelable).setPositiveButton(R.string.pp_confirm, ok).show();
	}

	/** The logged-in member's nickname. */
	public static String getUserName(Context c) {
		return PPCore.getInstance().getLoginMember().getNickname();
	}
}
