/*
 * Error screen over a blurred window that shows the user's name when logged in. The back button
 * and the hardware back key both leave through exit, which either returns to a white-label host
 * with a result code and a delegate callback or leaves to the game. For network failures the reset
 * button is replaced by a server-check button that returns its own result code.
 */
package com.brareno.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brareno.core.exception.TimeoutException;
import com.brareno.core.internal.PPCore;
import com.brareno.ui.PPDelegate;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.internal.UIHelper;

import java.net.ConnectException;

import org.apache.http.conn.HttpHostConnectException;

/**
 * <pre>
 * 에러 Layout Activity
 * </pre>
 */
public class PPError extends PPBaseActivity {

	public static String ERROR_TYPE_UNKNOWN = "UNKNOWN";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		// Window features must be requested before setContentView, which initView calls next.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// ERROR_TYPE carries a fully qualified exception class name, matched below by string
		// comparison.
		String errType = getIntent().getExtras().getString("ERROR_TYPE");
		initView(errType);
	}

	@Override
	public void onBackPressed() {
		exit();
	}

	private void exit() {
		// Without the WHITELABEL extra the flag defaults to false and the game exit path is taken.
		if (getIntent().getExtras().getBoolean("WHITELABEL", false)) {
			setResult(1123899);
			
			PPDelegate.UIType uiType = (PPDelegate.UIType) getIntent().getExtras().getSerializable("UI_TYPE");
			PPImpl.getInstance().getDelegate().onBrareNoDisappear(uiType);
			finish();
		} else {
			UIHelper.exitToGame(this);
		}
	}
	

	/**
	 * initialize view
	 */
	public void initView(String errType) {
		setContentView(R.layout.pp_fail);

		TextView tvName = (TextView) findViewById(R.id.tv_name);
		if (tvName != null && PPCore.getInstance().isLoggedIn()) {
			tvName.setText(UIHelper.getUserName(getApplicationContext()));
		}


		((ImageButton)findViewById(R.id.ibtn_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				exit();
			}
		});


		// Timeout and connection failures swap the reset button for a server-check button; any
		// other type keeps the layout as is.
		if (errType.equals(TimeoutException.class.getName()) || errType.equals(ConnectException.class.getName())
				|| errType.equals(HttpHostConnectException.class.getName())) {
			findViewById(R.id.btn_reset).setVisibility(View.GONE);

			Button connectServer = (Button) findViewById(R.id.btn_check_Servers);
			connectServer.setVisibility(View.VISIBLE);

			connectServer.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setResult(1123888);
					finish();
				}
			});
		}
	}

}
