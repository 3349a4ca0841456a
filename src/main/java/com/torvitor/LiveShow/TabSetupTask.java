/*
 * Builds the main screen's three tabs once login setup is done. It re-posts itself on the
 * activity's handler until LoginActivity.ready is set. It then adds the camera, add and info tabs
 * and attaches MainTabChangeListener.
 */
package com.torvitor.LiveShow;

import android.widget.TabHost;

class TabSetupTask implements Runnable {
	ActivityMain activity;
	TabSetupTask(ActivityMain activity)
	{
		this.activity = activity;
	}
	
	public void run() {
        // Wait until the login initialisation has finished
        if(!LoginActivity.ready)
        {
        	// Checks again every 100 ms. Nothing is built until LoginInitTask sets the flag.
        	activity.handler.postDelayed(this, 100);
        }
        else {

        	ActivityMain.tabHost = activity.getTabHost();
			TabHost.TabSpec tab1 = activity.createTabSpec(ActivityMain.tabHost,
				"tabCam",R.drawable.tab_cam_seletor,
				R.string.tabCamList,
				CameraListRootTab.class);
			TabHost.TabSpec tab2 = activity.createTabSpec(ActivityMain.tabHost,
					"tabAdd",R.drawable.tab_add_seletor,
					R.string.txtAddCamera,
					AddCameraRootTab.class);
			TabHost.TabSpec tab3 = activity.createTabSpec(ActivityMain.tabHost,
					"tabInfo",R.drawable.tab_info_seletor,
					R.string.tabInfo,
					 InfoActivity.class);
			ActivityMain.tabHost.addTab(tab1);
			ActivityMain.tabHost.addTab(tab2);
			ActivityMain.tabHost.addTab(tab3);
			// Attached after all three tabs exist, so only later tab switches reach the listener.
			ActivityMain.tabHost.setOnTabChangedListener(new MainTabChangeListener(this))   ;                    

        }
    }
}
