/*
 * Base activity for data-loading screens. It provides a loading overlay switched by
 * showLoadingSplash and stopLoadingSplash, and error routing through gotoError. It also handles
 * result codes from children: 1123899 closes this activity, and 1123888 reruns the subclass's
 * reloadData. A media broadcast receiver is registered in onCreate and unregistered in onDestroy,
 * and the options menu offers home and exit. setContentView must run before the overlay methods
 * are used, because it is where the overlay views are found.
 */
package com.brareno.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brareno.core.exception.ApiFailException;
import com.brareno.core.exception.RequestFailException;
import com.brareno.core.exception.TokenExpiredException;
import com.brareno.core.internal.ImageGetter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.Cache;
import com.brareno.ui.PPDelegate;
import com.brareno.ui.R;
import com.brareno.ui.internal.UIHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PPLoadingActivity extends PPBaseActivity {
	private ProgressBar loadingImage;
	private View loadingLayout;

	/**
	 * Cleared on error, exit and pause; nothing in this class sets it to true.
	 */
	AtomicBoolean isLoadingData = new AtomicBoolean(false);

	BroadcastReceiver mediaReceiver = null;

	/**
	 * Dialog ids passed to showDialog and mapped to messages in onCreateDialog.
	 */
	final int DIAG_ERROR_NETWORK = 911;
	final int DIAG_ERROR_PROCESS = 912;

	protected abstract void reloadData();

	private final int MENU_ID_HOME = Menu.FIRST;
	private final int MENU_ID_EXIT = Menu.FIRST + 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child that closes with 1123899, the code onExit sets, makes this activity finish too;
		// on 1123888, anything reloadData throws is routed back to gotoError.
		if (resultCode == 1123899) {
			finish();
		} else if (resultCode == 1123888) {
			try {
				reloadData();
			} catch (Throwable e) {
				gotoError(e);
			}
		}
	}

	public void gotoError(Throwable e) {
		isLoadingData.set(false);

		Log.w("pplus", "error in activity!", e);

		if (e instanceof TokenExpiredException) {
			// an expired token leaves the dashboard and returns to the game
			UIHelper.exitToGame(this);
		}
		else {
			Intent intent = new Intent(this, PPError.class);
			// A null throwable still opens the error screen, with the unknown error type.
			if (e != null)
				intent.putExtra("ERROR_TYPE", e.getClass().getName());
			else
				intent.putExtra("ERROR_TYPE", PPError.ERROR_TYPE_UNKNOWN);

			if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("WHITELABEL", false)) {
				intent.putExtra("WHITELABEL", true);
				// Only the exact class PPAchievementMain counts as achievements, not a subclass of
				// it; every other white-label screen reports the leaderboard type.
				intent.putExtra("UI_TYPE", PPAchievementMain.class.equals(getClass()) ? PPDelegate.UIType.ACHIEVEMENT : PPDelegate.UIType.LEADERBOARD);
			}
			else {
				intent.putExtra("UI_TYPE", PPDelegate.UIType.DASHBOARD);
			}
			// SINGLE_TOP with REORDER_TO_FRONT brings an existing PPError to the front instead of
			// stacking another one; the request code 1123888 is the code onActivityResult treats
			// as a reload.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(intent, 1123888);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		// Media broadcasts carry a file URI, so without this scheme the filter would not match
		// them.
		intentFilter.addDataScheme("file");

		mediaReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Cache.resetExtStoreRoot();
			}
		};
		registerReceiver(mediaReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(mediaReceiver);
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids other than the two dialog constants fall back to the error_network message.
		int strId = R.string.error_network;
		switch (id) {
			case DIAG_ERROR_NETWORK:
				strId = R.string.network_fail_notice;
				break;
			case DIAG_ERROR_PROCESS:
				strId = R.string.error_network;
				break;

			default:
				break;
		}
		return UIHelper.makeConfirmDiag(this, getString(strId));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_ID_HOME, 0, R.string.pp_menu_home).setIcon(R.drawable.icon_home);
		menu.add(0, MENU_ID_EXIT, 0, R.string.pp_menu_exit).setIcon(R.drawable.icon_exit);

		return super.onCreateOptionsMenu(menu);
	}

	public void onExit() {
		isLoadingData.set(false);
		setResult(1123899);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case MENU_ID_HOME:
				Intent i = new Intent(this, BrareNoMain.class);
				// CLEAR_TOP removes the activities above an existing BrareNoMain so the home
				// screen opens on the game tab.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				i.putExtra("DASHBOARD_TAPID", BrareNoMain.TabId.Game);
				startActivity(i);
				finish();
				break;

			case MENU_ID_EXIT:
				onExit();
				UIHelper.exitToGame(this);
				break;

			default:
				break;
		}

		// Returns true for every item, including ids this menu did not add.
		return true;
	}

	@Override
	protected void onPause() {
		isLoadingData.set(false);

		super.onPause();

		ImageGetter.resetExecutor();
	}

	protected void scrollToTop() {
		final ScrollView scrollView = (ScrollView) findViewById(R.id.sv_main);
		if (scrollView == null)
			return;

		scrollView.setSmoothScrollingEnabled(false);
		// Posting runs the scroll in a later UI-thread task, after pending layout work.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

		// Every layout passed here must contain a LinearLayout with id layout, because its
		// background is set without a null check.
		LinearLayout loLayout = (LinearLayout) findViewById(R.id.layout);

		// tiled background
		BitmapDrawable bottomLineDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.pp_bottom_line);
		bottomLineDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		loLayout.setBackgroundDrawable(bottomLineDrawable);

		loadingLayout = findViewById(R.id.scrim);
		// Without a scrim view, loadingImage stays null and setLoading does nothing.
		loadingImage = loadingLayout != null ? (ProgressBar) loadingLayout.findViewById(R.id.loading_splash) : null;

		// try to get user name from session
		TextView tvUserId = (TextView) findViewById(R.id.tv_user_id);
		if (tvUserId != null && PPCore.getInstance().isLoggedIn()) {
			try {
				// A failure reading the user name is ignored, and the text view keeps what the
				// layout gave it.
				tvUserId.setText(UIHelper.getUserName(getApplicationContext()));
			} catch (Throwable e) {
			}
		}
	}

	protected void showErrorDialog(Throwable e) {
		// API and request failures show the network notice; any other throwable shows the generic
		// process error.
		if (e instanceof ApiFailException || e instanceof RequestFailException) {
			showDialog(DIAG_ERROR_NETWORK);
		} else {
			showDialog(DIAG_ERROR_PROCESS);
		}
	}

	private void setLoading(boolean loading) {
		if (loadingImage != null) {
			if (loading) {
				loadingLayout.setVisibility(View.VISIBLE);
			} else {
				// scroll back to the top before hiding the loading layout
				final ScrollView scrollView = (ScrollView) findViewById(R.id.sv_main);
				if (scrollView != null) {
					scrollView.post(new Runnable() {
						@Override
						public void run() {
							scrollView.setSmoothScrollingEnabled(false);
							scrollView.fullScroll(ScrollView.FOCUS_UP);
							loadingLayout.setVisibility(View.GONE);
						}
					});
				} else {
					loadingLayout.setVisibility(View.GONE);
				}

			}
		}
	}

	public void showLoadingSplash() {
		setLoading(true);
	}

	public void stopLoadingSplash() {
		setLoading(false);
	}
}
