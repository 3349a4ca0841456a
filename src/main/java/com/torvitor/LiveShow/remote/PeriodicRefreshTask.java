package com.torvitor.LiveShow.remote;

import android.util.Log;


/**
 * Fixed time period runner: 10 sec
 * Fetch camera online offline status and update UI.
 */
class PeriodicRefreshTask implements Runnable {
	final CameraListTabActivity activity;
	/**
	 * 
	 * @param activity host activity
	 */
	PeriodicRefreshTask(CameraListTabActivity activity) {
		this.activity=activity;
	}
	@Override
	public void run() {
		try
		{
			// Message 0 runs a network info lookup and then refreshes the visible rows.
			activity.cameraListHandler.sendEmptyMessage(0);
		}
		catch(Exception e)
		{
			Log.e("ListInfo",Log.getStackTraceString(e));
		}
		// Reposts every 10 s even when sending failed. Only removeCallbacks in release or quitting
		// the looper ends the cycle.
		activity.updateHandler.postDelayed(this, 10000);
	}
}
