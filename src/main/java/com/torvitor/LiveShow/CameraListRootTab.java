/*
 * Two-tab host for camera lists, with the remote camera list and the broadcast list as its tabs.
 * It keeps its TabHost in a static field for currentTabHost, gives each tab half the screen width
 * and hands back presses to its parent.
 */
package com.torvitor.LiveShow;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.torvitor.LiveShow.local.BroadcastListTab;
import com.torvitor.LiveShow.remote.CameraListTabActivity;

public class CameraListRootTab extends BaseTabActivity {

	/**
	 * Static; it is null until onCreate runs and replaced each time the activity is created again.
	 */
	private static TabHost tabHost = null;
	Handler handler = new Handler();

	public static TabHost currentTabHost() {
		return tabHost;
	}

	@Override
	public void onBackPressed() {
		// Assumes the activity is embedded, since getParent() is used without a null check.
		getParent().onBackPressed();
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_sub);

		tabHost = getTabHost();

		TabSpec tab1 = createTabSpec(tabHost, "tab1", R.drawable.tab_remote_seletor, R.string.tabRemote,
				CameraListTabActivity.class);

		TabSpec tab2 = createTabSpec(tabHost, "tab2", R.drawable.tab_local_seletor, R.string.tabBroadcset,
				BroadcastListTab.class);

		tabHost.addTab(tab1);

		tabHost.addTab(tab2);

		int i;
		for (i = 0; i < tabHost.getTabWidget().getChildCount(); ++i)
			tabHost.getTabWidget().getChildTabViewAt(i).setMinimumWidth(AppUtils.screenWidth / 2);

		tabHost.setOnTabChangedListener(new CameraListTabChangeListener(this));
	
	}
}
