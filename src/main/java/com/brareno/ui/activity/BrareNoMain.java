/*
 * Dashboard home screen. init reads the tab, sets the title, then calls initFinished; reloadData
 * loads nothing.
 */
package com.brareno.ui.activity;

import com.brareno.ui.R;

/**
 * The dashboard's home, opened on the tab in DASHBOARD_TAPID.
 */
public class BrareNoMain extends PPTitleActivity {

	public enum TabId { Game }

	TabId tab;

	@Override
	int getContentId() {
		return R.layout.pp_simple_content;
	}

	@Override
	void init() {
		// The cast gives null when DASHBOARD_TAPID is absent.
		tab = (TabId) getIntent().getSerializableExtra("DASHBOARD_TAPID");
		setTitle(R.string.pp_dashboard);
		initFinished();
	}

	@Override
	protected void reloadData() {
	}
}
