/*
 * Makes one send to the tab's list controller on the update thread. Any exception is logged rather
 * than thrown.
 */
package com.torvitor.LiveShow.local;

import android.util.Log;

class RemoveDeletedTask implements Runnable
{
	final BroadcastListTab tab;
	
	RemoveDeletedTask(BroadcastListTab tab)
	{
		this.tab = tab;
	}

	public void run()
	{
		try{
			tab.cameraListController.sendEmptyMessage(1);
		} catch (Exception e){
			Log.e("BroadcostDialog",Log.getStackTraceString(e));
		}
	}
}
