/*
 * Records in the shared AppUtils.tab1Active flag whether inner tab "tab1" is showing, so
 * MainTabChangeListener can reopen the same inner tab later.
 */
package com.torvitor.LiveShow;

import android.widget.TabHost;

class AddCameraTabChangeListener implements TabHost.OnTabChangeListener {
	final AddCameraRootTab rootTab;
	
	AddCameraTabChangeListener(AddCameraRootTab rootTab) {
		this.rootTab = rootTab;
	}
	
	@Override
    public void onTabChanged(String tabId) {
        if (tabId == "tab1") {
            AppUtils.tab1Active = true;
        }else {
            AppUtils.tab1Active = false;
        }
    }

}
