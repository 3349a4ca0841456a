package com.torvitor.LiveShow.local;

import android.util.Log;

/**
 * Repeating task on the tab's update thread. It restarts the search and sends message 0 to the
 * controller, which reads the searcher.
 */
class ListRefreshTask implements Runnable
{
	final BroadcastListTab tab;
	
	ListRefreshTask(BroadcastListTab tab)
	{
		this.tab = tab;
	}

	public void run()
	{
		try{
			tab.startSearch();
			tab.cameraListController.sendEmptyMessage(0);
		} catch (Exception e){
			Log.e("ListInfo",Log.getStackTraceString(e));
		}
		// Reposted even after a failure. It stops only when onPause removes it or the thread
		// quits.
		tab.updateHandler.postDelayed(this, 10*1000);
	}
}
