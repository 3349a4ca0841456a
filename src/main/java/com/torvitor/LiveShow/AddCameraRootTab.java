/*
 * Two-tab host for adding cameras, with the remote add form and the broadcast screen as its tabs.
 * It keeps its TabHost in a static field returned by currentTabHost, and it sizes each tab to half
 * the screen width. It also writes QR scan results into AddCameraActivity's device id field.
 */
package com.torvitor.LiveShow;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.torvitor.LiveShow.local.BroadcostActivity;

public class AddCameraRootTab extends BaseTabActivity {

	/**
	 * Static; it is null until the first onCreate and replaced on each later one.
	 */
	private static TabHost tabHost = null;
	Handler handler = new Handler();

	public static TabHost currentTabHost() {
		return tabHost;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// result of the QR code scan started by AddCameraActivity
		if (requestCode == 1234) {
			// Only successful scans are used. AddCameraActivity must already have been created so
			// that deviceIdInput is set.
			if (resultCode == RESULT_OK) {

				String contents = data.getStringExtra("SCAN_RESULT");
				AddCameraActivity.deviceIdInput.setText(contents);
			}
		}
	}

	@Override
	public void onBackPressed() {
		getParent().onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_sub);

		tabHost = getTabHost();

		TabSpec tab1 = createTabSpec(tabHost, "tab1", R.drawable.tab_remote_seletor, R.string.tabRemote,
				AddCameraActivity.class);

		TabSpec tab2 = createTabSpec(tabHost, "tab2", R.drawable.tab_local_seletor, R.string.tabBroadcset,
				BroadcostActivity.class);

		tabHost.addTab(tab1);

		tabHost.addTab(tab2);

		int i;
		// There are two tabs, so each gets half of the screen width.
		for (i = 0; i < tabHost.getTabWidget().getChildCount(); ++i)
			tabHost.getTabWidget().getChildTabViewAt(i).setMinimumWidth(AppUtils.screenWidth / 2);

		tabHost.setOnTabChangedListener(new AddCameraTabChangeListener(this));
	}
}
