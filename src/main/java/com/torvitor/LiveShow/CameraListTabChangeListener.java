/*
 * Keeps the shared flag AppUtils.tab1Active in step with tab changes: true when the newly selected
 * tab's id is tab1, false for any other tab.
 */
package com.torvitor.LiveShow;

import android.widget.TabHost;

/**
 * 选项卡切换监听器
 */
class CameraListTabChangeListener implements TabHost.OnTabChangeListener {
	final CameraListRootTab rootTab;
	
	CameraListTabChangeListener(CameraListRootTab rootTab)
	{
		this.rootTab = rootTab;
	}
	
	@Override
	public void onTabChanged(String tabId) {
		if (tabId == "tab1")
			AppUtils.tab1Active = true;
		else
			AppUtils.tab1Active = false;
	}
}
