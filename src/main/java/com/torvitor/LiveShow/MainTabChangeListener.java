/*
 * Forwards a main-tab switch to the nested tab host of the chosen section. AppUtils.tab1Active
 * decides whether that host shows its "tab1" or "tab2".
 */
package com.torvitor.LiveShow;

import android.widget.TabHost;

class MainTabChangeListener implements TabHost.OnTabChangeListener {

	TabSetupTask task;
	MainTabChangeListener(TabSetupTask task)
	{
		this.task = task;
	}
	
	@Override
	public void onTabChanged(String tabTag) {

		if (tabTag == "tabCam") {
			if (AppUtils.tab1Active)
				 CameraListRootTab.currentTabHost().setCurrentTabByTag("tab1");
			else 
				 CameraListRootTab.currentTabHost().setCurrentTabByTag("tab2");
			
		}
		else {
			// Any other tag, such as "tabInfo", has no nested host and changes nothing.
			if (tabTag == "tabAdd") {
				if(AppUtils.tab1Active)

					AddCameraRootTab.currentTabHost().setCurrentTabByTag("tab1");
				else
				
					AddCameraRootTab.currentTabHost().setCurrentTabByTag("tab2");
				
			}
		}
	}
}
